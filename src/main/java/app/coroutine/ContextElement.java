/*
 * Base for a context made of a single element: it holds the element's key, and fold runs the
 * operation exactly once on the initial value and this element. Lookups, key removal and merging
 * are handed to ContextOps, while subclasses supply what the element itself does.
 */
package app.coroutine;

import app.widget.ContextOps;

import kotlin.jvm.functions.Function2;

public abstract class ContextElement implements Element {
    public final Key key;

    public ContextElement(Key key) {
        this.key = key;
    }

    @Override // app.coroutine.Element, app.coroutine.CoroutineContext
    public CoroutineContext minusKey(Key key) {
        return ContextOps.minusKey(this, key);
    }

    @Override // app.coroutine.Element, app.coroutine.CoroutineContext
    public Element get(Key key) {
        return ContextOps.get(this, key);
    }

    @Override // app.coroutine.CoroutineContext
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        return ContextOps.plus(this, coroutineContext);
    }

    @Override // app.coroutine.CoroutineContext
    public final Object fold(Object obj, Function2 foldOp) {
        return foldOp.invoke(obj, this);
    }

    @Override // app.coroutine.Element
    public final Key getKey() {
        return this.key;
    }
}
