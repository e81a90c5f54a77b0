package app.warp;

import java.util.LinkedHashMap;

public final class ProbeTargets {
    /**
     * LinkedHashMap keeps insertion order, so iteration yields DIRECT before US_FREMONT.
     */
    public static final LinkedHashMap probeTargets;

    static {
        Z0.c_2[] pairs = new Z0.c_2[]{
                new Z0.c_2(AppItem.DIRECT, new Z0.c_2("162.159.198.2", 443)),
                new Z0.c_2(AppItem.US_FREMONT, new Z0.c_2("2602:fc59:b0:64::a29f:c602", 443))};
        LinkedHashMap linkedHashMap = new LinkedHashMap(a1.s_2.e0(2));
        for (int i = 0; i < 2; i++) {
            Z0.c_2 pair = pairs[i];
            linkedHashMap.put(pair.b, pair.c);
        }
        probeTargets = linkedHashMap;
    }

    public static Object probe(c1.d_2 continuation) {
        // Every target is probed with a 3000 ms timeout.
        ProbeAllCoroutine block = new ProbeAllCoroutine(3000, null);
        z1.s_2 scope = new z1.s_2(continuation, continuation.getContext());
        return a.a_2.v0(scope, scope, block);
    }
}
