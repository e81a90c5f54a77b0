package app.coroutine;

import java.io.Serializable;

import functions.FoldOp;

import runtime.NullChecks;

/**
 * Context with no elements, kept as one shared instance so that other code can test for it with !=
 * instead of equals.
 */
public final class EmptyContext implements CoroutineContext, Serializable {
    public static final EmptyContext instance = new EmptyContext();

    @Override // app.coroutine.CoroutineContext
    public final Element get(Key key) {
        NullChecks.checkNotNullParameter(key, "key");
        return null;
    }

    public final String toString() {
        return "EmptyCoroutineContext";
    }

    /**
     * With no elements, fold returns the initial value unchanged.
     */
    @Override // app.coroutine.CoroutineContext
    public final Object fold(Object obj, FoldOp foldOp) {
        return obj;
    }

    /**
     * The hash is constant, which matches there being only one instance.
     */
    public final int hashCode() {
        return 0;
    }

    @Override // app.coroutine.CoroutineContext
    public final CoroutineContext minusKey(Key key) {
        NullChecks.checkNotNullParameter(key, "key");
        return this;
    }

    /**
     * Empty is the identity for plus, so the other context is returned as is.
     */
    @Override // app.coroutine.CoroutineContext
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        NullChecks.checkNotNullParameter(coroutineContext, "context");
        return coroutineContext;
    }
}
