package a1;

/** kotlin.collections.MapsKt's mapCapacity under the short name ProbeTargets calls. */
public final class s_2 {
    public static int e0(int expectedSize) { return kotlin.collections.MapsKt.mapCapacity(expectedSize); }
}
