/*
 * The context with no elements, shared as one instance and acting as the identity for merging: get
 * gives null, fold returns its initial value untouched, minusKey returns itself and plus returns
 * the other context. ContextFold compares against this instance by reference to detect an empty
 * remainder.
 */
package app.coroutine;

import java.io.Serializable;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

public final class EmptyContext implements CoroutineContext, Serializable {
    public static final EmptyContext instance = new EmptyContext();

    @Override // app.coroutine.CoroutineContext
    public final Element get(Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return null;
    }

    public final String toString() {
        return "EmptyCoroutineContext";
    }

    @Override // app.coroutine.CoroutineContext
    public final Object fold(Object obj, Function2 foldOp) {
        return obj;
    }

    public final int hashCode() {
        return 0;
    }

    @Override // app.coroutine.CoroutineContext
    public final CoroutineContext minusKey(Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this;
    }

    @Override // app.coroutine.CoroutineContext
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        Intrinsics.checkNotNullParameter(coroutineContext, "context");
        return coroutineContext;
    }
}
