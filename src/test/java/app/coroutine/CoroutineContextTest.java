/*
 * Checks how a coroutine context combines elements. plus replaces the element under the same key
 * and keeps the interceptor last, minusKey removes by key, the empty context acts as the identity,
 * and fold visits elements in the order that foldOrder records.
 */
package app.coroutine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.functions.Function2;

import org.junit.Test;

public class CoroutineContextTest {
    /**
     * Each anonymous subclass is its own Key instance, so A and B are distinct keys that never
     * match each other.
     */
    static final Key A = new Key() { };
    static final Key B = new Key() { };

    static class Named extends ContextElement {
        final String name;

        Named(Key key, String name) {
            super(key);
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Registered under InterceptorKey.instance, so the context treats it as the interceptor, the
     * element that fold must reach last.
     */
    static final class Interceptor extends Named implements ContinuationInterceptor {
        Interceptor() {
            super(InterceptorKey.instance, "i");
        }
    }

    @SuppressWarnings("unchecked")
    static List<String> foldOrder(CoroutineContext context) {
        // The accumulator is the list given to fold: each element's name is appended to it and the
        // same list is returned.
        Function2<Object, Object, Object> collect = (acc, element) -> {
            ((List<String>) acc).add(element.toString());
            return acc;
        };
        return (List<String>) context.fold(new ArrayList<String>(), collect);
    }

    @Test
    public void plusReplacesAnElementOfTheSameKeyAndKeepsTheInterceptorLast() {
        Named a1 = new Named(A, "a1");
        Named a2 = new Named(A, "a2");
        Named b = new Named(B, "b");
        // The context grows as [a1], [a1, i] and [a1, b, i]. Adding a2 drops a1 and appends a2
        // ahead of the interceptor, giving [b, a2, i].
        CoroutineContext context = a1.plus(new Interceptor()).plus(b).plus(a2);
        assertEquals(Arrays.asList("b", "a2", "i"), foldOrder(context));
        assertSame(a2, context.get(A));
        assertSame(b, context.get(B));
        // Adding b again moves it behind a2, giving [a2, b, i].
        assertEquals(Arrays.asList("a2", "b", "i"), foldOrder(context.plus(b)));
    }

    @Test
    public void emptyContextIsTheIdentityAndMinusKeyRemovesByKey() {
        Named a = new Named(A, "a");
        Named b = new Named(B, "b");
        assertSame(a, EmptyContext.instance.plus(a));
        assertSame(a, a.plus(EmptyContext.instance));
        assertEquals(new ArrayList<String>(), foldOrder(EmptyContext.instance));
        CoroutineContext both = a.plus(b);
        assertEquals(Arrays.asList("a", "b"), foldOrder(both));
        // Removing one key from two elements yields the other element itself, not a wrapper. An
        // absent key returns the same context, and removing both keys gives the empty singleton.
        assertSame(b, both.minusKey(A));
        assertSame(a, both.minusKey(B));
        assertSame(both, both.minusKey(InterceptorKey.instance));
        assertNull(both.minusKey(A).get(A));
        assertSame(EmptyContext.instance, both.minusKey(A).minusKey(B));
    }
}
