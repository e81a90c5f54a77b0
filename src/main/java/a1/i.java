package a1;

import java.util.List;

/** kotlin.collections.CollectionsKt's listOf under the short name the settings call. */
public final class i {
    public static List f0(Object[] elements) { return kotlin.collections.CollectionsKt.listOf(elements); }
}
