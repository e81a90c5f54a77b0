package app.coroutine;

/**
 * Element that intercepts continuations; a context keeps it under InterceptorKey.instance.
 */
public interface ContinuationInterceptor extends Element {
}
