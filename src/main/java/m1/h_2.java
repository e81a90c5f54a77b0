/*
 * Static one-line forwards to Kotlin's Intrinsics, so callers reach the equality, null and
 * uninitialized-property checks through short names; no method adds logic of its own.
 */
package m1;

import kotlin.jvm.internal.Intrinsics;

/** Kotlin's null and equality checks (Intrinsics), as the model classes call them. */
public final class h_2 {
    /**
     * Null-safe equality: two nulls count as equal.
     */
    public static boolean a(Object first, Object second) { return Intrinsics.areEqual(first, second); }
    public static void b(Object value) { Intrinsics.checkNotNull(value); }
    public static void d(Object value, String expression) { Intrinsics.checkNotNullExpressionValue(value, expression); }
    public static void e(Object value, String parameter) { Intrinsics.checkNotNullParameter(value, parameter); }
    public static void g(String property) { Intrinsics.throwUninitializedPropertyAccessException(property); }
}
