/*
 * Resumes suspended work with a value and exposes the context it runs in.
 */
package app.coroutine;

public interface Continuation {
    CoroutineContext getContext();

    void resumeWith(Object obj);
}
