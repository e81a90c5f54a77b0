package app.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.main.MainCallback;
import app.warp.AppItem;
import app.warp.ProbeTargets;

import com.bravinex.app.R;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import kotlin.Pair;
import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The two pickers, opened on an activity of the app's theme (MainActivity does not compile yet). */
@RunWith(RobolectricTestRunner.class)
public class AppPickerDialogTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<Object> results = new ArrayList<>();
    private final MainCallback onResult = value -> {
        results.add(value);
        return Unit.INSTANCE;
    };

    private void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AppPickerDialog openApps(Set<String> saved) throws InterruptedException {
        install("com.example.alpha", "Alpha", 0);
        install("com.example.beta", "Beta", 0);
        install("com.example.gamma", "Gamma", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
        install("com.example.hidden", "Hidden", ApplicationInfo.FLAG_SYSTEM);
        install("org.telegram.messenger", "Telegram", 0);
        AppPickerDialog dialog = new AppPickerDialog(activity, saved, onResult);
        dialog.show();
        await(() -> dialog.findViewById(R.id.loading_progress).getVisibility() == View.GONE);
        return dialog;
    }

    /** The labels of the shown rows, with a "+" on the checked ones, as the recycler draws them. */
    private static String rows(AppPickerDialog dialog) {
        RecyclerView list = dialog.findViewById(R.id.apps_recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String label = ((TextView) row.findViewById(R.id.label)).getText().toString();
            if (label.matches("Alpha|Beta|Gamma|Hidden|Telegram")) {
                out.append(((CheckBox) row.findViewById(R.id.box)).isChecked() ? "+" : "").append(label).append(' ');
            }
        }
        return out.toString().trim();
    }

    private static View row(RecyclerView list, String text, int textId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(textId)).getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void appsAreListedFilteredCheckedAndSaved() throws InterruptedException {
        AppPickerDialog dialog = openApps(new HashSet<>(Arrays.asList("com.example.beta")));
        // Saved apps come first; a system app with no launcher entry is left out.
        assertEquals("+Beta Alpha Gamma Telegram", rows(dialog));
        assertEquals(activity.getString(R.string.picker_selected_count, 1), ((TextView) dialog.findViewById(R.id.picker_count)).getText().toString());

        // The package name matches too; check-all acts only on the shown rows.
        ((TextView) dialog.findViewById(R.id.search_input)).setText(" EXAMPLE.G ");
        assertEquals("Gamma", rows(dialog));
        dialog.findViewById(R.id.btn_select_all).performClick();
        ((TextView) dialog.findViewById(R.id.search_input)).setText("");
        assertEquals("+Beta Alpha +Gamma Telegram", rows(dialog));

        // A tap on a row flips it; save hands on exactly the checked packages and closes.
        row(dialog.findViewById(R.id.apps_recycler), "Alpha", R.id.label).performClick();
        row(dialog.findViewById(R.id.apps_recycler), "Beta", R.id.label).performClick();
        assertEquals(activity.getString(R.string.picker_selected_count, 2), ((TextView) dialog.findViewById(R.id.picker_count)).getText().toString());
        dialog.findViewById(R.id.btn_save).performClick();
        assertEquals(Arrays.asList(new HashSet<>(Arrays.asList("com.example.alpha", "com.example.gamma"))), results);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void resetChecksTheDefaultSetAndCancelSavesNothing() throws InterruptedException {
        AppPickerDialog dialog = openApps(new HashSet<>(Arrays.asList("com.example.alpha", "com.example.beta")));
        ((TextView) dialog.findViewById(R.id.search_input)).setText("beta");
        dialog.findViewById(R.id.btn_deselect_all).performClick();
        ((TextView) dialog.findViewById(R.id.search_input)).setText("");
        assertEquals("+Alpha Beta Gamma Telegram", rows(dialog));
        // Reset covers every row: the default set (ProxySettings.excludedApps) and nothing else.
        dialog.findViewById(R.id.btn_reset).performClick();
        assertEquals("Alpha Beta Gamma +Telegram", rows(dialog));
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(results.isEmpty());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void endpointsAreProbedAndTheChoiceIsHandedOn() throws Exception {
        // DIRECT answers on this machine; US_FREMONT's address here has nothing listening.
        Map<Object, Object> targets = new HashMap<>(ProbeTargets.probeTargets);
        ProbeTargets.probeTargets.put(AppItem.DIRECT, new Pair<>("127.0.0.1", 443));
        ProbeTargets.probeTargets.put(AppItem.US_FREMONT, new Pair<>("127.0.0.2", 443));
        try (DatagramSocket server = new DatagramSocket(443, InetAddress.getByName("127.0.0.1"))) {
            Thread echo = new Thread(() -> {
                try {
                    DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
                    server.receive(packet);
                    server.send(packet);
                } catch (Exception ignored) {
                }
            });
            echo.start();
            List<Object> probed = new ArrayList<>();
            AppPickerDialog dialog = new AppPickerDialog(activity, AppItem.DIRECT, new HashMap<>(), onResult, value -> {
                probed.add(value);
                return Unit.INSTANCE;
            });
            dialog.show();
            await(() -> !probed.isEmpty());
            Map latency = (Map) probed.get(0);
            assertTrue((Integer) latency.get(AppItem.DIRECT) > 0);
            assertEquals(-1, latency.get(AppItem.US_FREMONT));

            RecyclerView list = dialog.findViewById(R.id.node_list);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, 3000);
            View direct = row(list, "Direct", R.id.node_label);
            assertEquals(latency.get(AppItem.DIRECT) + " ms", ((TextView) direct.findViewById(R.id.node_latency)).getText().toString());
            assertEquals(View.VISIBLE, direct.findViewById(R.id.node_check).getVisibility());
            View fremont = row(list, "US Fremont", R.id.node_label);
            assertEquals(activity.getString(R.string.latency_failed), ((TextView) fremont.findViewById(R.id.node_latency)).getText().toString());
            assertEquals(View.GONE, fremont.findViewById(R.id.node_check).getVisibility());
            assertTrue(dialog.findViewById(R.id.btn_refresh).isEnabled());

            fremont.performClick();
            assertEquals(Arrays.asList(AppItem.US_FREMONT), results);
            assertFalse(dialog.isShowing());
        } finally {
            ProbeTargets.probeTargets.putAll(targets);
        }
    }

    @Test
    public void givenLatenciesAreShownWithoutProbingAndColouredByThreshold() {
        Map<AppItem, Integer> given = new HashMap<>();
        given.put(AppItem.DIRECT, 149);
        given.put(AppItem.US_FREMONT, 150);
        List<Object> probed = new ArrayList<>();
        AppPickerDialog dialog = new AppPickerDialog(activity, AppItem.US_FREMONT, given, onResult, value -> {
            probed.add(value);
            return Unit.INSTANCE;
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.findViewById(R.id.node_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 3000);
        TextView fast = row(list, "Direct", R.id.node_label).findViewById(R.id.node_latency);
        TextView slow = row(list, "US Fremont", R.id.node_label).findViewById(R.id.node_latency);
        assertEquals("149 ms", fast.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.status_good), fast.getCurrentTextColor());
        assertEquals("150 ms", slow.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.status_warn), slow.getCurrentTextColor());
        assertTrue(probed.isEmpty());
    }
}
