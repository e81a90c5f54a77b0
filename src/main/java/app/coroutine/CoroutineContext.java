package app.coroutine;

import functions.FoldOp;

/**
 * Keyed collection of elements that can be folded, looked up, removed by key and combined.
 */
public interface CoroutineContext {
    Object fold(Object obj, FoldOp foldOp);

    Element get(Key key);

    CoroutineContext minusKey(Key key);

    CoroutineContext plus(CoroutineContext coroutineContext);
}
