package lambdas;

import kotlin.coroutines.Continuation;

/** Made-up name of kotlin-stdlib's SuspendLambda: the real class, under this name. */
public abstract class SuspendLambda extends kotlin.coroutines.jvm.internal.SuspendLambda {
    protected SuspendLambda(int arity, Continuation completion) {
        super(arity, completion);
    }
}
