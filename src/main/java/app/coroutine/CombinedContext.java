/*
 * Stores a context as a chain in which each node pairs one element with the context to its left.
 * get, fold and minusKey each handle this node's element and pass the rest of the work to the left
 * context's own method. minusKey rebuilds only the nodes in front of the removed element.
 */
package app.coroutine;

import app.widget.ContextOps;

import kotlin.jvm.functions.Function2;

/**
 * Context of one element put in front of the rest; fold visits the rest first and this element
 * last.
 */
public final class CombinedContext implements CoroutineContext {
    public final Element element;
    public final CoroutineContext left;

    public CombinedContext(Element element, CoroutineContext left) {
        this.element = element;
        this.left = left;
    }

    @Override // app.coroutine.CoroutineContext
    public Element get(Key key) {
        Element found = element.get(key);
        return found != null ? found : left.get(key);
    }

    @Override // app.coroutine.CoroutineContext
    public Object fold(Object obj, Function2 foldOp) {
        return foldOp.invoke(left.fold(obj, foldOp), element);
    }

    @Override // app.coroutine.CoroutineContext
    public CoroutineContext minusKey(Key key) {
        // If this node's element answers to the key, removing it leaves just the left context.
        if (element.get(key) != null) {
            return left;
        }
        CoroutineContext rest = left.minusKey(key);
        // An identity check: if the left context came back as itself, nothing was removed, so this
        // node is reused rather than copied.
        if (rest == left) {
            return this;
        }
        // If the removal emptied the left side, the lone element becomes the whole context instead
        // of a node wrapping an empty one.
        return rest == EmptyContext.instance ? element : new CombinedContext(element, rest);
    }

    @Override // app.coroutine.CoroutineContext
    public CoroutineContext plus(CoroutineContext coroutineContext) {
        return ContextOps.plus(this, coroutineContext);
    }

    public String toString() {
        return "[" + fold("", ContextFold.toStringFold) + "]";
    }
}
