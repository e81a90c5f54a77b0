/*
 * Robolectric tests that drive the main screen through its view binding, then check both the saved
 * SharedPreferences and the controller's shared WarpUiState. Before each test, StartScreen.host
 * copies the usque script into the native library directory, starts the local trace server and
 * points the app's outside addresses at it. A new WarpController is then built so that it reads a
 * newly chosen SOCKS port. Tests open the screen with open(), click views, and either idle the
 * main looper or poll with await. After each test, every descendant process of the JVM is
 * destroyed.
 */
package com.bravinex.app;

import static com.bravinex.app.StartScreen.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import app.engine.DomainFilter;
import app.ui.listeners.MainActivityLambda;
import app.warp.AppItem;
import app.warp.ConnectionState;
import app.warp.DayUsage;
import app.warp.RoutingMode;
import app.warp.TrafficStore;
import app.warp.WarpController;
import app.warp.WarpUiState;

import com.bravinex.app.vpn.BraviNexProxyService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The app's own preferences store, taken in setUp. Tests write settings here before opening
     * the screen and read the results back from it.
     */
    private SharedPreferences prefs;

    private final WarpApp app = (WarpApp) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StartScreen.host(app);
        int socksPort;
        // Binding port 0 lets the OS pick an unused port. The socket closes at once, so the
        // controller can claim that number.
        try (ServerSocket free = new ServerSocket(0)) {
            socksPort = free.getLocalPort();
        }
        prefs = app.getPrefs().prefs;
        prefs.edit().putInt("socks_port", socksPort).commit();
        // The controller reads the SOCKS port when it is made; a free one keeps parallel runs apart.
        app.controller = new WarpController(app, app.getPrefs());
    }

    @After
    public void tearDown() {
        // The trace stand-in and any usque left running.
        ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
    }

    /**
     * Reads the latest value of the controller's observable state through MainActivity's static
     * accessor, so it shows whatever the screen last caused.
     */
    private static WarpUiState state() {
        return (WarpUiState) MainActivity.getController().state.getValue();
    }

    /**
     * setup() creates, starts and resumes the activity. Draining the main looper afterwards lets
     * posted work finish before any assertion runs.
     */
    private MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void screenShowsSavedSettings() {
        // Settings are written before the screen opens so that it reads them on creation.
        // usque_prefer_http2 is left unset, and an unset value shows as unchecked.
        prefs.edit().putBoolean("connect_on_boot", true).putBoolean("adguard_dns", true)
                .putString("connection_mode", "APPS").putString("app_language", "en")
                .putStringSet("selected_apps", new HashSet<>(Collections.singleton("org.example"))).commit();
        MainActivity activity = open();
        assertTrue(activity.binding.swBoot.isChecked());
        assertTrue(activity.binding.swAdguard.isChecked());
        assertFalse(activity.binding.swHttp2.isChecked());
        assertEquals(activity.getString(R.string.mode_label_apps), text(activity.binding.tvModeStatus));
        assertEquals(View.VISIBLE, activity.binding.manageAppsButton.getVisibility());
        // The count is 1 because the selected set holds one package.
        assertEquals(activity.getString(R.string.apps_count, 1), text(activity.binding.manageAppsButton));
        assertEquals("English", text(activity.binding.tvLanguageValue));
        assertEquals(activity.getString(R.string.status_idle), text(activity.binding.tvPowerState));
        // With no direct_domains saved, the button's count equals the size of
        // DomainFilter.chinaDomains.
        assertEquals(activity.getString(R.string.direct_domains_count, DomainFilter.chinaDomains.size()),
                text(activity.binding.btnDirectDomains));
    }

    @Test
    public void powerButtonConnectsInCoexistModeAndASecondTapDisconnects() throws Exception {
        // In COEXIST mode the power button leads to a startService intent for the proxy service.
        // The test then delivers that intent itself.
        prefs.edit().putString("connection_mode", "COEXIST").commit();
        MainActivity activity = open();
        activity.binding.powerButton.performClick();
        // The system starts the service the controller asks for.
        await(() -> shadowOf(app).peekNextStartedService() != null || state().phase == ConnectionState.Error);
        // Robolectric records started services without running them. The intent is taken off the
        // queue and given to a service built here.
        Intent start = shadowOf(app).getNextStartedService();
        // create() and then startCommand with start id 1 make the service handle the start
        // request.
        ServiceController<BraviNexProxyService> service = Robolectric.buildService(BraviNexProxyService.class, start).create().startCommand(0, 1);
        await(() -> state().phase == ConnectionState.Connected);
        assertEquals(activity.getString(R.string.status_connected), text(activity.binding.tvPowerState));
        assertEquals(activity.getString(R.string.action_disconnect), text(activity.binding.btnConnect));
        assertEquals(View.VISIBLE, activity.binding.proxyInfoText.getVisibility());
        // A switch that says so restarts the running tunnel.
        activity.binding.swAdguard.performClick();
        // Both parts of the condition matter: the phase is already Connected before the switch, so
        // a detail starting with "DNS" marks the state after the restart.
        await(() -> state().phase == ConnectionState.Connected && state().detail.startsWith("DNS"));

        activity.binding.powerButton.performClick();
        await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent stop = shadowOf(app).getNextStartedService();
        // Other started intents may be queued ahead of it, so entries are skipped until one is
        // addressed to BraviNexProxyService.
        while (!stop.getComponent().getClassName().equals(BraviNexProxyService.class.getName())) {
            stop = shadowOf(app).getNextStartedService();
        }
        // The stop intent goes to the same service instance, with start id 2.
        service.withIntent(stop).startCommand(0, 2);
        await(() -> state().phase == ConnectionState.Disconnected);
        // proxyActive is a static flag on the service class. Checking it confirms that the service
        // side went down too.
        assertFalse(BraviNexProxyService.proxyActive);
        assertEquals(activity.getString(R.string.status_idle), text(activity.binding.tvPowerState));
        assertEquals(activity.getString(R.string.action_connect), text(activity.binding.tvPowerLabel));
    }

    @Test
    public void modeIsSavedWhenIdleAndRefusedWhileConnected() {
        MainActivity activity = open();
        // While the phase is idle, the mode button saves at once and updates the label and the
        // controller's connectionMode.
        activity.binding.btnModeCoexist.performClick();
        assertEquals("COEXIST", prefs.getString("connection_mode", null));
        assertEquals(activity.getString(R.string.mode_label_coexist), text(activity.binding.tvModeStatus));
        assertEquals(RoutingMode.COEXIST, state().connectionMode);

        // Setting the status directly gives a Connected phase without any service. The mode button
        // must then leave the saved mode alone and show the mode_locked toast.
        MainActivity.getController().setStatus(ConnectionState.Connected, "up");
        activity.binding.btnModeGlobal.performClick();
        assertEquals("COEXIST", prefs.getString("connection_mode", null));
        assertEquals(activity.getString(R.string.mode_locked), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachSwitchSavesItsSetting() {
        MainActivity activity = open();
        activity.binding.swBoot.performClick();
        activity.binding.swAdguard.performClick();
        activity.binding.swHttp2.performClick();
        activity.binding.swSplitTunneling.performClick();
        activity.binding.swDomainRouting.performClick();
        // The checks assume each setting starts false, so a single click on each switch turns all
        // five keys true.
        for (String key : new String[]{"connect_on_boot", "adguard_dns", "usque_prefer_http2", "split_tunneling", "domain_routing"}) {
            assertTrue(key, prefs.getBoolean(key, false));
        }
        activity.binding.swDomainRouting.performClick();
        // A second click turns domain routing off. The default of true in getBoolean means the
        // check would fail if the key were missing.
        assertFalse(prefs.getBoolean("domain_routing", true));
    }

    @Test
    public void domainDialogSavesNormalisedListAndResetRestoresChinaList() {
        MainActivity activity = open();
        activity.binding.btnDirectDomains.performClick();
        // getLatestDialog returns the dialog that the button click just showed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = findEditText(dialog.getWindow().getDecorView());
        // The input holds a wildcard name with upper case, outer spaces and a trailing dot, a line
        // that is not a domain, and a plain domain. The saved set is example.com and baidu.com:
        // the first line is lowered and stripped of "*." and the final dot, and the second line is
        // dropped.
        input.setText(" *.Example.COM. \nnot a domain\nbaidu.com\n");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new HashSet<>(java.util.Arrays.asList("example.com", "baidu.com")), prefs.getStringSet("direct_domains", null));
        assertEquals(activity.getString(R.string.direct_domains_count, 2), text(activity.binding.btnDirectDomains));

        activity.binding.btnDirectDomains.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button resets the list, after which the stored set equals
        // DomainFilter.chinaDomains.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DomainFilter.chinaDomains, prefs.getStringSet("direct_domains", null));
    }

    /**
     * Depth-first search for the first EditText in a view tree; returns null if the subtree holds
     * none. The loop condition tests instanceof ViewGroup before casting, so a leaf view ends the
     * loop at once.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void languageChoiceIsSavedAndShown() {
        MainActivity activity = open();
        activity.binding.rowLanguage.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the dialog's list maps to "zh", as the saved preference shows.
        dialog.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("zh", prefs.getString("app_language", null));
        assertEquals(activity.getString(R.string.language_zh), text(activity.binding.tvLanguageValue));
        assertFalse(dialog.isShowing());
        // The host does not restart the screen under the chosen locale, so the test opens it again.
        assertEquals("zh-CN", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        // New qualifiers make resources resolve zh-rCN strings, so the reopened screen's status
        // text comes out in Chinese.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        assertEquals("未连接", text(open().binding.statusText));
    }

    @Test
    public void anotherAlwaysOnVpnDisarmsTheKillSwitchAndItsDialogOffersCoexist() {
        // With this app set as always-on with lockdown, the kill switch shows armed and its action
        // button is hidden.
        Settings.Secure.putString(app.getContentResolver(), "always_on_vpn_app", app.getPackageName());
        Settings.Secure.putInt(app.getContentResolver(), "always_on_vpn_lockdown", 1);
        MainActivity activity = open();
        assertEquals(activity.getString(R.string.kill_switch_armed), text(activity.binding.killSwitchStatusBadge));
        assertEquals(View.GONE, activity.binding.killSwitchAction.getVisibility());

        // Another package now holds always-on. updateKillSwitchStatus is called directly so the
        // badge picks up the change.
        Settings.Secure.putString(app.getContentResolver(), "always_on_vpn_app", "org.example.vpn");
        activity.updateKillSwitchStatus();
        assertEquals(activity.getString(R.string.kill_switch_not_armed), text(activity.binding.killSwitchStatusBadge));
        activity.binding.killSwitchAction.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's positive button opens the system VPN settings.
        assertEquals("android.settings.VPN_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        // Connecting in GLOBAL mode meets the other app: the dialog, not the consent screen.
        activity.binding.powerButton.performClick();
        // In GLOBAL mode the conflict is reported as NeedsVpnPermission, with a detail naming the
        // other package.
        assertEquals(ConnectionState.NeedsVpnPermission, state().phase);
        assertEquals(activity.getString(R.string.vpn_conflict_status, "org.example.vpn"), state().detail);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The conflict dialog's neutral button saves COEXIST as the mode.
        assertEquals("COEXIST", prefs.getString("connection_mode", null));
    }

    @Test
    public void trafficDaysAndEndpointLatencyAreShown() {
        LocalDate today = LocalDate.now();
        LinkedHashMap<String, DayUsage> days = new LinkedHashMap<>();
        // day offset, sent, received
        for (int[] d : new int[][]{{0, 1000, 2000}, {1, 500, 0}, {6, 100, 100}, {7, 9999, 9999}}) {
            // Keys are ISO dates for 0, 1, 6 and 7 days back.
            String key = today.minusDays(d[0]).format(TrafficStore.isoDateFormatter);
            days.put(key, new DayUsage(key, d[1], d[2]));
        }
        new TrafficStore(app).saveDays(days);
        MainActivity activity = open();
        // traffic takes received bytes first, so today reads 2000 received and 1000 sent.
        assertEquals(traffic(activity, 2000, 1000), text(activity.binding.tvTrafficToday));
        assertEquals(traffic(activity, 0, 500), text(activity.binding.tvTrafficYesterday));
        // The week covers offsets 0 to 6: received is 2000+0+100=2100 and sent is
        // 1000+500+100=1600. The entry 7 days back is left out.
        assertEquals(traffic(activity, 2100, 1600), text(activity.binding.tvTrafficWeek));

        // This MainActivityLambda, built with 2, is given a map from AppItem.DIRECT to a latency.
        // The three calls show 149 shown as "149 ms" in the good color, 150 in the warn color, and
        // -1 shown as latency_failed.
        new MainActivityLambda(activity, 2).invoke(Collections.singletonMap(AppItem.DIRECT, 149));
        assertEquals("149 ms", text(activity.binding.tvLatency));
        assertEquals(activity.getColor(R.color.status_good), activity.binding.tvLatency.getCurrentTextColor());
        new MainActivityLambda(activity, 2).invoke(Collections.singletonMap(AppItem.DIRECT, 150));
        assertEquals(activity.getColor(R.color.status_warn), activity.binding.tvLatency.getCurrentTextColor());
        new MainActivityLambda(activity, 2).invoke(Collections.singletonMap(AppItem.DIRECT, -1));
        assertEquals(activity.getString(R.string.latency_failed), text(activity.binding.tvLatency));
    }

    /**
     * Builds the expected traffic text from the traffic_format string and Android's short size
     * formatter, with rx before tx.
     */
    private static String traffic(MainActivity activity, long rx, long tx) {
        return activity.getString(R.string.traffic_format, Formatter.formatShortFileSize(activity, rx), Formatter.formatShortFileSize(activity, tx));
    }

    @Test
    public void menuSettingsBackgroundConsentAndPickerButtonsDoTheirPart() {
        MainActivity activity = open();
        activity.binding.ivMenu.performClick();
        // One second of looper time lets the scroll that the menu tap starts run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.binding.rowSettings.getTop() > 0);
        // The expected scrollY is the settings row's top, capped at the most the content can
        // scroll: the content height minus the viewport height.
        assertEquals(Math.min(activity.binding.rowSettings.getTop(), activity.binding.scrollView.getChildAt(0).getHeight()
                - activity.binding.scrollView.getHeight()), activity.binding.scrollView.getScrollY());

        activity.binding.rowSettings.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The app details screen is opened with this app's package URI.
        assertEquals("package:" + app.getPackageName(), details.getDataString());
        activity.binding.btnBackgroundSetup.performClick();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // The consent card's button asks the system for VPN consent (Robolectric's prepare() says it is needed).
        activity.binding.btnAuth.performClick();
        // The consent intent is started for a result with request code 1001, and the phase moves
        // to NeedsVpnPermission.
        assertEquals(1001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals(ConnectionState.NeedsVpnPermission, state().phase);

        activity.binding.manageAppsButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof app.picker.AppPickerDialog);
        // The apps picker is dismissed first so the next checks can tell it apart from the one the
        // endpoints row opens.
        ShadowDialog.getLatestDialog().dismiss();
        activity.binding.rowEndpoints.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof app.picker.AppPickerDialog);
        // Both dialogs are AppPickerDialog, so isShowing is what shows that a new picker opened
        // after the dismissed one.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void probeButtonShowsTheExitAndResumeSyncsTheScreen() throws Exception {
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        // Opening the screen probes the exit once.
        await(() -> "US".equals(state().exitLoc) && !state().exitProbing);
        // These values come from the trace server that host started in setUp.
        assertEquals("127.0.0.1", text(activity.binding.exitIpText));
        assertEquals(activity.getString(R.string.exit_format, "US", "SJC", "off"), text(activity.binding.exitInfoText));

        String usTrace = prefs.getString("trace_endpoints", null);
        // A second trace server reports DE and FRA. Its first output line is read as its port, as
        // host does for the first server; tearDown destroys it.
        Process deTrace = new ProcessBuilder("python3", "stubs/trace.py", "--loc", "DE", "--colo", "FRA").start();
        String port = new BufferedReader(new InputStreamReader(deTrace.getInputStream())).readLine();
        // Pointing trace_endpoints at the second server makes the next probe report DE.
        prefs.edit().putString("trace_endpoints", "http://127.0.0.1:" + port + "/cdn-cgi/trace").commit();
        activity.binding.probeExitButton.performClick();
        await(() -> "DE".equals(state().exitLoc) && !state().exitProbing);
        assertEquals(activity.getString(R.string.exit_format, "DE", "FRA", "off"), text(activity.binding.exitInfoText));

        // While paused: consent granted outside the app, the kill switch armed, the exit moved.
        screen.pause();
        // The consent card is visible even though the screen is paused.
        MainActivity.getController().setStatus(ConnectionState.NeedsVpnPermission, "consent");
        assertEquals(View.VISIBLE, activity.binding.authCard.getVisibility());
        // A null prepare result means consent is already granted. On resume the screen drops the
        // consent phase to Disconnected and hides the card.
        ShadowVpnService.setPrepareResult(null);
        Settings.Secure.putString(app.getContentResolver(), "always_on_vpn_app", app.getPackageName());
        Settings.Secure.putInt(app.getContentResolver(), "always_on_vpn_lockdown", 1);
        // Restoring the US endpoint lets the probe on resume show that the exit moved back.
        prefs.edit().putString("trace_endpoints", usTrace).commit();
        // The assertions below show that resuming rechecks consent, the kill-switch state and the
        // exit.
        screen.resume();
        assertEquals(ConnectionState.Disconnected, state().phase);
        assertEquals(View.GONE, activity.binding.authCard.getVisibility());
        assertEquals(activity.getString(R.string.kill_switch_armed), text(activity.binding.killSwitchStatusBadge));
        await(() -> "US".equals(state().exitLoc) && !state().exitProbing);
        assertEquals(activity.getString(R.string.exit_format, "US", "SJC", "off"), text(activity.binding.exitInfoText));
    }
}
