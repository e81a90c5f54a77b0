/*
 * Drives both pickers of the main screen under Robolectric. Each test installs a fixed set of
 * packages, opens the app picker from the manage-apps button or the endpoint picker from the
 * endpoint row, and reads the RecyclerViews after measuring and laying them out. setUp keeps every
 * latency probe on loopback addresses: a UDP echo thread answers DIRECT's probe and nothing
 * answers US_FREMONT's. tearDown restores the shared ProbeTargets map and closes the echo socket.
 * The tests check row order, checked state, and what ends up in the preferences or on the
 * activity.
 */
package app.picker;

import static com.bravinex.app.StartScreen.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.MainActivityLambda;
import app.warp.AppItem;
import app.warp.ProbeTargets;

import com.bravinex.app.MainActivity;
import com.bravinex.app.R;
import com.bravinex.app.WarpApp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import kotlin.Pair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The two pickers as the main screen opens them: "manage apps" (MenuActionListener 3) and the endpoint row (4). */
@RunWith(RobolectricTestRunner.class)
public class AppPickerDialogTest {
    /**
     * The screen reads these preferences and the pickers write them, so the tests seed and check
     * them directly.
     */
    private final WarpApp app = (WarpApp) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getPrefs().prefs;
    /**
     * A copy of ProbeTargets.probeTargets taken before setUp overrides two entries. tearDown puts
     * it back so other tests see the original targets.
     */
    private final Map<Object, Object> targets = new HashMap<>();
    private DatagramSocket echo;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The screen's probes stay on this machine: the exit probe meets a closed port, DIRECT's
        // QUIC probe an echo, US_FREMONT's an address where nothing answers.
        prefs.edit().putString("trace_endpoints", "http://127.0.0.1:9/").putString("connection_mode", "APPS")
                .putString("probe_host_DIRECT", "127.0.0.1").putString("probe_host_US_FREMONT", "127.0.0.2").commit();
        // Bound to an ephemeral port on 127.0.0.1. That port is read back below to become DIRECT's
        // probe target.
        DatagramSocket server = echo = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try {
                // Each receive fills in the sender's address, and the loop's update step sends the
                // packet straight back, so every datagram is echoed. Closing the socket in
                // tearDown makes receive throw, which ends the thread.
                for (DatagramPacket packet = new DatagramPacket(new byte[2048], 2048); ; server.send(packet)) {
                    server.receive(packet);
                }
            } catch (Exception closed) {
            }
        }).start();
        targets.putAll(ProbeTargets.probeTargets);
        // DIRECT is probed at the echo, so its probe gets an answer and yields a latency.
        ProbeTargets.probeTargets.put(AppItem.DIRECT, new Pair<>("127.0.0.1", echo.getLocalPort()));
        // Nothing replies at this address, so US_FREMONT's probe fails and its row shows the
        // failed-latency text.
        ProbeTargets.probeTargets.put(AppItem.US_FREMONT, new Pair<>("127.0.0.2", 443));
    }

    @After
    public void tearDown() {
        ProbeTargets.probeTargets.putAll(targets);
        echo.close();
    }

    /**
     * performClick posts work to the main looper. Idling the looper lets the dialog appear before
     * the latest dialog is taken as the picker.
     */
    private static AppPickerDialog click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AppPickerDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Installs five packages and stores the given package names as the saved selection. It then
     * starts the activity, so the activity reads that selection, and opens the app picker.
     */
    private AppPickerDialog openApps(String... saved) throws InterruptedException {
        // Gamma has the updated-system flag as well as the system flag, while Hidden has only the
        // system flag. The first test expects only Hidden to be missing.
        Object[][] apps = {{"com.example.alpha", "Alpha", 0}, {"com.example.beta", "Beta", 0}, {"com.example.gamma", "Gamma",
                ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP}, {"com.example.hidden", "Hidden",
                ApplicationInfo.FLAG_SYSTEM}, {"org.telegram.messenger", "Telegram", 0}};
        for (Object[] app : apps) {
            PackageInfo info = new PackageInfo();
            info.packageName = (String) app[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = (String) app[0];
            info.applicationInfo.nonLocalizedLabel = (String) app[1];
            info.applicationInfo.flags = (Integer) app[2];
            shadowOf(this.app.getPackageManager()).installPackage(info);
        }
        prefs.edit().putStringSet("selected_apps", new HashSet<>(Arrays.asList(saved))).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppPickerDialog dialog = click(activity.binding.manageAppsButton);
        // The list fills asynchronously; the loading indicator turning GONE is the sign that rows
        // exist.
        await(() -> dialog.findViewById(R.id.loading_progress).getVisibility() == View.GONE);
        return dialog;
    }

    private static RecyclerView list(AppPickerDialog dialog, int id) {
        RecyclerView list = dialog.findViewById(id);
        // RecyclerView creates child views only during layout. The list is therefore measured at
        // an exact width of 1080 and at most 5000 high, then laid out, which leaves room for every
        // row of these short lists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /** The labels of the shown rows, with a "+" on the checked ones, as the recycler draws them. */
    private static String rows(AppPickerDialog dialog) {
        RecyclerView list = list(dialog, R.id.apps_recycler);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String label = text(row.findViewById(R.id.label));
            // Rows whose label is not one of the five installed apps are skipped, so the string
            // depends only on these packages.
            if (label.matches("Alpha|Beta|Gamma|Hidden|Telegram")) {
                out.append(((CheckBox) row.findViewById(R.id.box)).isChecked() ? "+" : "").append(label).append(' ');
            }
        }
        return out.toString().trim();
    }

    private static View row(RecyclerView list, String text, int textId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i).findViewById(textId)).equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void appsAreListedFilteredCheckedAndSaved() throws InterruptedException {
        AppPickerDialog dialog = openApps("com.example.beta");
        // Saved apps come first; a system app with no launcher entry is left out.
        assertEquals("+Beta Alpha Gamma Telegram", rows(dialog));
        assertEquals(activity.getString(R.string.picker_selected_count, 1), text(dialog.findViewById(R.id.picker_count)));

        // The package name matches too; check-all acts only on the shown rows.
        ((TextView) dialog.findViewById(R.id.search_input)).setText(" EXAMPLE.G ");
        // The query is trimmed and matched case-insensitively against package names, so only
        // com.example.gamma matches.
        assertEquals("Gamma", rows(dialog));
        dialog.findViewById(R.id.btn_select_all).performClick();
        ((TextView) dialog.findViewById(R.id.search_input)).setText("");
        // Gamma is now checked but keeps its place: the order fixed when the list opened does not
        // change as boxes change.
        assertEquals("+Beta Alpha +Gamma Telegram", rows(dialog));

        // A tap on a row flips it; save stores exactly the checked packages and closes.
        row(list(dialog, R.id.apps_recycler), "Alpha", R.id.label).performClick();
        row(list(dialog, R.id.apps_recycler), "Beta", R.id.label).performClick();
        assertEquals(activity.getString(R.string.picker_selected_count, 2), text(dialog.findViewById(R.id.picker_count)));
        dialog.findViewById(R.id.btn_save).performClick();
        assertEquals(new HashSet<>(Arrays.asList("com.example.alpha", "com.example.gamma")), prefs.getStringSet("selected_apps", null));
        assertEquals(activity.getString(R.string.apps_count, 2), text(activity.binding.manageAppsButton));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void resetChecksTheDefaultSetAndCancelSavesNothing() throws InterruptedException {
        AppPickerDialog dialog = openApps("com.example.alpha", "com.example.beta");
        ((TextView) dialog.findViewById(R.id.search_input)).setText("beta");
        // With the filter on beta, deselect-all unchecks only Beta; Alpha stays checked outside
        // the filter.
        dialog.findViewById(R.id.btn_deselect_all).performClick();
        ((TextView) dialog.findViewById(R.id.search_input)).setText("");
        assertEquals("+Alpha Beta Gamma Telegram", rows(dialog));
        // Reset covers every row: the default set (ProxySettings.excludedApps) and nothing else.
        dialog.findViewById(R.id.btn_reset).performClick();
        // Reset replaces the choices rather than merging them: Alpha is cleared and only Telegram
        // is checked.
        assertEquals("Alpha Beta Gamma +Telegram", rows(dialog));
        dialog.findViewById(R.id.btn_cancel).performClick();
        // Cancel leaves the stored selection exactly as it was when the picker opened.
        assertEquals(new HashSet<>(Arrays.asList("com.example.alpha", "com.example.beta")), prefs.getStringSet("selected_apps", null));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void endpointsAreProbedAndTheChoiceIsSavedAndShown() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The screen probes on opening; the picker shows that map and probes again on refresh.
        await(() -> activity.latencyByEndpoint.size() == 2);
        Map<?, ?> shown = activity.latencyByEndpoint;
        AppPickerDialog dialog = click(activity.binding.rowEndpoints);
        View refresh = dialog.findViewById(R.id.btn_refresh);
        click(refresh);
        // Refresh stays disabled while the new probe runs and is enabled again when the probe
        // ends.
        assertFalse(refresh.isEnabled());
        await(refresh::isEnabled);
        Map<?, ?> latency = activity.latencyByEndpoint;
        // A finished probe installs a new map instead of refilling the old one.
        assertNotSame(shown, latency);

        RecyclerView list = list(dialog, R.id.node_list);
        View direct = row(list, "Direct", R.id.node_label);
        // The Direct row prints the probed value with an ms suffix. Only the Direct row shows the
        // check before anything is picked.
        assertEquals(latency.get(AppItem.DIRECT) + " ms", text(direct.findViewById(R.id.node_latency)));
        assertEquals(View.VISIBLE, direct.findViewById(R.id.node_check).getVisibility());
        View fremont = row(list, "US Fremont", R.id.node_label);
        assertEquals(activity.getString(R.string.latency_failed), text(fremont.findViewById(R.id.node_latency)));
        assertEquals(View.GONE, fremont.findViewById(R.id.node_check).getVisibility());

        // Picking a row stores that endpoint's id under nat64_prefix, updates the main screen's
        // endpoint and latency labels, and closes the dialog.
        fremont.performClick();
        assertEquals(AppItem.US_FREMONT.id, prefs.getString("nat64_prefix", null));
        assertEquals("US Fremont", text(activity.binding.tvEndpoint));
        assertEquals(activity.getString(R.string.latency_failed), text(activity.binding.tvLatency));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void givenLatenciesAreShownWithoutProbingAndColouredByThreshold() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> activity.latencyByEndpoint.size() == 2);
        Map<AppItem, Integer> given = new HashMap<>();
        given.put(AppItem.DIRECT, 149);
        given.put(AppItem.US_FREMONT, 150);
        // Case 2 of MainActivityLambda hands this map to the activity. The picker then shows it
        // without probing, and the activity keeps the same instance.
        new MainActivityLambda(activity, 2).invoke(given);
        RecyclerView list = list(click(activity.binding.rowEndpoints), R.id.node_list);
        TextView fast = row(list, "Direct", R.id.node_label).findViewById(R.id.node_latency);
        TextView slow = row(list, "US Fremont", R.id.node_label).findViewById(R.id.node_latency);
        // The colour threshold sits between these two values: 149 is drawn in status_good and 150
        // in status_warn.
        assertEquals("149 ms", text(fast));
        assertEquals(activity.getColor(R.color.status_good), fast.getCurrentTextColor());
        assertEquals("150 ms", text(slow));
        assertEquals(activity.getColor(R.color.status_warn), slow.getCurrentTextColor());
        assertSame(given, activity.latencyByEndpoint);
    }
}
