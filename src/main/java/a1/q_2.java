package a1;

import java.util.Map;

import kotlin.collections.MapsKt;

/** Short name of kotlin-stdlib's empty map. */
public final class q_2 {
    public static final Map b = MapsKt.emptyMap();

    private q_2() {
    }
}
