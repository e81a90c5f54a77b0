package app.coroutine;

/**
 * A context that is one element, found under its own key.
 */
public interface Element extends CoroutineContext {
    Key getKey();

    @Override
    Element get(Key key);

    @Override
    CoroutineContext minusKey(Key key);
}
