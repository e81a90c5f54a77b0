/*
 * Checks that TrafficStore saves a map of day keys to DayUsage and that a new store reads the same
 * map back. Also checks that only the newest 366 days survive a save, and that unreadable stored
 * data loads as an empty map instead of failing.
 */
package app.warp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrafficStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void daysAreStoredAndReadBack() {
        TrafficStore store = new TrafficStore(context);
        assertTrue(store.loadDays().isEmpty());
        LinkedHashMap<String, DayUsage> days = new LinkedHashMap<>();
        days.put("2026-12-16", new DayUsage("2026-12-16", 10, 20));
        days.put("2026-12-17", new DayUsage("2026-12-17", 30, 40));
        store.saveDays(days);
        // A second instance reads the days, so they must have gone to storage rather than staying
        // in the first store.
        assertEquals(days, new TrafficStore(context).loadDays());
    }

    @Test
    public void onlyTheNewest366DaysAreKept() {
        TrafficStore store = new TrafficStore(context);
        LinkedHashMap<String, DayUsage> days = new LinkedHashMap<>();
        LocalDate first = LocalDate.of(2025, 1, 1);
        for (int i = 0; i < 400; i++) {
            String day = first.plusDays(i).format(TrafficStore.isoDateFormatter);
            days.put(day, new DayUsage(day, i, i));
        }
        store.saveDays(days);
        Map loaded = store.loadDays();
        // The loop writes 400 consecutive days, indices 0 to 399. The newest 366 are indices 34 to
        // 399, since 399 - 34 + 1 = 366.
        assertEquals(366, loaded.size());
        // LocalDate.toString gives the ISO date form, so these lookups match only if
        // isoDateFormatter writes the same form.
        assertTrue(loaded.containsKey(first.plusDays(399).toString()));
        assertTrue(!loaded.containsKey(first.plusDays(33).toString()));
        assertTrue(loaded.containsKey(first.plusDays(34).toString()));
    }

    @Test
    public void unreadableStorageReadsAsNoDays() {
        // Malformed JSON is written under the preferences file and key that the store is expected
        // to read.
        context.getSharedPreferences("bravinex_traffic", 0).edit().putString("days", "{not json").commit();
        assertTrue(new TrafficStore(context).loadDays().isEmpty());
    }
}
