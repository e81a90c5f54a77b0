/*
 * Builds the AppItem-to-(host, port) map that ExitProbe looks up, and starts a probe run with 3000
 * passed to ProbeAllCoroutine. The map is filled once when the class loads, from saved
 * preferences, so host settings changed later are not seen by this map while the process lives.
 */
package app.warp;

import android.content.SharedPreferences;

import com.bravinex.app.WarpApp;

import java.util.LinkedHashMap;
import kotlin.collections.MapsKt;

public final class ProbeTargets {
    public static final LinkedHashMap probeTargets;

    static {
        // Each host is a setting ("probe_host_<AppItem>") that defaults to the endpoint's address.
        SharedPreferences prefs = WarpApp.instance.getPrefs().prefs;
        kotlin.Pair[] pairs = new kotlin.Pair[]{
                new kotlin.Pair(AppItem.DIRECT, new kotlin.Pair(prefs.getString("probe_host_DIRECT", "162.159.198.2"), 443)),
                new kotlin.Pair(AppItem.US_FREMONT, new kotlin.Pair(prefs.getString("probe_host_US_FREMONT", "2602:fc59:b0:64::a29f:c602"), 443))};
        // Insertion order keeps DIRECT before US_FREMONT for anything iterating the map, and both
        // entries use port 443.
        LinkedHashMap linkedHashMap = new LinkedHashMap(MapsKt.mapCapacity(2));
        for (int i = 0; i < 2; i++) {
            kotlin.Pair pair = pairs[i];
            linkedHashMap.put(pair.getFirst(), pair.getSecond());
        }
        probeTargets = linkedHashMap;
    }

    public static Object probe(kotlin.coroutines.Continuation continuation) {
        ProbeAllCoroutine block = new ProbeAllCoroutine(3000);
        // coroutineScope suspends the caller until the block and any coroutines it starts have
        // finished.
        return kotlinx.coroutines.CoroutineScopeKt.coroutineScope(
                (scope, cont) -> block.invoke((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) cont), continuation);
    }
}
