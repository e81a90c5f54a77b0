package checks;

import kotlin.jvm.internal.Intrinsics;

/** Kotlin's null checks under the name ConnectionStateRenderer calls them by; each hands on. */
public final class NullChecks {
    public static void throwUninitializedProperty(String name) { Intrinsics.throwUninitializedPropertyAccessException(name); }
    public static void checkNotNullExpressionValue(Object value, String expression) { Intrinsics.checkNotNullExpressionValue(value, expression); }
}
