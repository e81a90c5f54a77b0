/*
 * Keeps per-day traffic totals as one JSON string stored under the key "days" in the
 * "bravinex_traffic" preferences. The stored form is {"days": {day: [tx, rx], ...}}. loadDays
 * parses it back into DayUsage values keyed by day. saveDays sorts the given values, keeps the
 * first 366 and rewrites the whole string each time.
 */
package app.warp;

import android.content.Context;
import android.content.SharedPreferences;
import app.support.KindComparator;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TrafficStore {
    public static final DateTimeFormatter isoDateFormatter;
    public final SharedPreferences prefs;

    static {
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE;
        m1.h_2.d(dateTimeFormatter, "ISO_LOCAL_DATE");
        isoDateFormatter = dateTimeFormatter;
    }

    public TrafficStore(Context context) {
        m1.h_2.e(context, "context");
        SharedPreferences sharedPreferences = context.getSharedPreferences("bravinex_traffic", 0);
        m1.h_2.d(sharedPreferences, "getSharedPreferences(...)");
        this.prefs = sharedPreferences;
    }

    /**
     * Never fails on bad stored data: a missing key, unparsable JSON or no "days" object all give
     * an empty map. Example: {"days":{"d1":[5,7],"d2":[1]}} gives only d1 with tx 5 and rx 7,
     * because d2's array has fewer than two entries.
     */
    public final Map loadDays() {
        Object obj;
        JSONObject optJSONObject;
        String string = this.prefs.getString("days", null);
        Map map = kotlin.collections.MapsKt.emptyMap();
        if (string == null) {
            return map;
        }
        try {
            obj = new JSONObject(string);
        } catch (Throwable th) {
            // A parse error is held as a Kotlin Result failure and then turned into null just
            // below.
            obj = kotlin.ResultKt.createFailure(th);
        }
        JSONObject jSONObject = (JSONObject) (obj instanceof kotlin.Result.Failure ? null : obj);
        if (jSONObject == null || (optJSONObject = jSONObject.optJSONObject("days")) == null) {
            return map;
        }
        // A HashMap, so the returned entries are in no particular day order.
        HashMap hashMap = new HashMap();
        Iterator keys = optJSONObject.keys();
        m1.h_2.d(keys, "keys(...)");
        while (keys.hasNext()) {
            String str = (String) keys.next();
            JSONArray optJSONArray = optJSONObject.optJSONArray(str);
            if (optJSONArray != null && optJSONArray.length() >= 2) {
                m1.h_2.b(str);
                hashMap.put(str, new DayUsage(str, optJSONArray.optLong(0), optJSONArray.optLong(1)));
            }
        }
        return hashMap;
    }

    /**
     * Any failure, including a JSON error, is rethrown unchanged through sneakyThrow rather than
     * wrapped.
     */
    public final void saveDays(LinkedHashMap linkedHashMap) {
        try {
            JSONObject jSONObject = new JSONObject();
            Collection values = linkedHashMap.values();
            // Only the first 366 values after sorting are written, so this comparator's order
            // decides which days are kept.
            KindComparator dayComparator = new KindComparator(2);
            m1.h_2.e(values, "<this>");
            List sorted;
            // Zero or one value needs no sorting.
            if (values.size() <= 1) {
                sorted = kotlin.collections.CollectionsKt.toList(values);
            } else {
                Object[] array = values.toArray(new Object[0]);
                m1.h_2.e(array, "<this>");
                if (array.length > 1) {
                    Arrays.sort(array, dayComparator);
                }
                sorted = kotlin.collections.ArraysKt.asList(array);
            }
            Iterable iterable;
            // Keep at most 366 days
            if (366 < sorted.size()) {
                ArrayList arrayList = new ArrayList(366);
                int i = 0;
                for (Object obj : sorted) {
                    arrayList.add(obj);
                    i++;
                    if (i == 366) {
                        break;
                    }
                }
                int size = arrayList.size();
                iterable = size != 0 ? size != 1 ? arrayList : kotlin.collections.CollectionsKt.listOf(arrayList.get(0)) : kotlin.collections.CollectionsKt.emptyList();
            } else {
                iterable = kotlin.collections.CollectionsKt.toList(sorted);
            }
            Iterator it = iterable.iterator();
            while (it.hasNext()) {
                DayUsage dayUsage = (DayUsage) it.next();
                jSONObject.put(dayUsage.day, new JSONArray().put(dayUsage.txBytes).put(dayUsage.rxBytes));
            }
            // The trimmed history replaces the old string entirely, wrapped again under "days" so
            // loadDays can read it back.
            this.prefs.edit().putString("days", new JSONObject().put("days", jSONObject).toString()).apply();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * The unchecked cast lets a checked exception pass through as it is; the RuntimeException
     * return type only lets callers write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
