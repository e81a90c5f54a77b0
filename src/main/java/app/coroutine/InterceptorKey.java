package app.coroutine;

/**
 * The key of the ContinuationInterceptor of a context.
 */
public final class InterceptorKey implements Key {
    public static final InterceptorKey instance = new InterceptorKey();
}
