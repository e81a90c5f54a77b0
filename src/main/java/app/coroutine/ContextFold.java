/*
 * Two fold operations for coroutine contexts, picked by kind: kind 0 builds a readable,
 * comma-separated list of elements and kind 1 adds one element to an accumulated context. The
 * shared instances toStringFold and plusFold are the ones to pass to fold.
 */
package app.coroutine;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ContextFold extends Lambda implements Function2 {
    public static final ContextFold toStringFold = new ContextFold(2, 0);
    public static final ContextFold plusFold = new ContextFold(2, 1);
    public final int kind;

    public ContextFold(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                String acc = (String) obj;
                Element element = (Element) obj2;
                Intrinsics.checkNotNullParameter(acc, "acc");
                Intrinsics.checkNotNullParameter(element, "element");
                // The first element gets no separator, so folding A and then B from an empty
                // string gives "A" and then "A, B".
                if (acc.length() == 0) {
                    return element.toString();
                }
                return acc + ", " + element;
            }
            default: {
                CoroutineContext acc2 = (CoroutineContext) obj;
                Element element2 = (Element) obj2;
                CoroutineContext result = element2;
                Intrinsics.checkNotNullParameter(acc2, "acc");
                Intrinsics.checkNotNullParameter(result, "element");
                // Removing the element's key first means the new element replaces any old one with
                // the same key instead of appearing twice.
                CoroutineContext left = acc2.minusKey(element2.getKey());
                EmptyContext emptyContext = EmptyContext.instance;
                if (left != emptyContext) {
                    InterceptorKey interceptorKey = InterceptorKey.instance;
                    ContinuationInterceptor continuationInterceptor = (ContinuationInterceptor) left.get(interceptorKey);
                    if (continuationInterceptor == null) {
                        result = new CombinedContext(element2, left);
                    } else {
                        CoroutineContext minusKey = left.minusKey(interceptorKey);
                        if (minusKey == emptyContext) {
                            result = new CombinedContext(continuationInterceptor, result);
                        } else {
                            result = new CombinedContext(continuationInterceptor, new CombinedContext(element2, minusKey));
                        }
                    }
                }
                return result;
            }
        }
    }
}
