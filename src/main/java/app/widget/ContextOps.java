package app.widget;

import app.coroutine.ContextFold;
import app.coroutine.CoroutineContext;
import app.coroutine.Element;
import app.coroutine.EmptyContext;
import app.coroutine.Key;

/**
 * What every app.coroutine context does alike: an element's lookup and removal by key, and
 * plus, which folds the added context's elements into this one.
 */
public final class ContextOps {
    private ContextOps() {
    }

    public static Element get(Element element, Key key) {
        return element.getKey() == key ? element : null;
    }

    public static CoroutineContext minusKey(Element element, Key key) {
        return element.getKey() == key ? EmptyContext.instance : element;
    }

    public static CoroutineContext plus(CoroutineContext context, CoroutineContext other) {
        return other == EmptyContext.instance ? context : (CoroutineContext) other.fold(context, ContextFold.plusFold);
    }
}
