/*
 * Hosts the main screen of a proxy/VPN client and keeps its controls in step with stored
 * preferences and the shared connection controller. onCreate binds every view, wires listeners and
 * starts coroutines that watch controller state; onResume refreshes the derived labels each time
 * the screen returns. Connecting goes through toggleConnection, then requestVpnPermission, then
 * the system consent activity, whose answer comes back through onActivityResult under request code
 * 1001. Mode, traffic, kill-switch, endpoint and language labels are recomputed from preferences,
 * Settings.Secure values and the controller's state, which is shared through WarpApp.instance.
 */
package com.bravinex.app;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import catalog.AppItemLookup;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.bravinex.app.vpn.BraviNexProxyService;
import com.bravinex.app.vpn.BraviNexVpnService;

import consent.AlwaysOnVpn;

import databinding.MainBinding;


import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Result;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.IntRange;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.MutableStateFlow;

import app.engine.AlwaysOnConflict;
import app.engine.KillSwitchState;
import app.support.ViewBindings;

import app.ui.listeners.LoadMappingsCoroutine;
import app.ui.listeners.MenuActionListener;
import app.ui.listeners.ObserveStateCoroutine;
import app.ui.listeners.SettingsToggleListener;
import app.ui.listeners.SyncCoroutine;
import app.ui.listeners.VpnDialogClickListener;

import app.warp.AppItem;
import app.warp.ConnectionState;
import app.warp.DayUsage;
import app.warp.DisconnectCoroutine;
import app.warp.ProxySettings;
import app.warp.RoutingMode;
import app.warp.TrafficStore;
import app.warp.WarpController;
import app.warp.WarpUiState;

public final class MainActivity extends AppCompatActivity {
    public static final int NO_REQUEST_FLAG = 0;

    /**
     * Built once in onCreate; every update method writes through it, so none of them may run
     * before onCreate has assigned it.
     */
    public MainBinding binding;
    /**
     * Pulse animation handle; cancelPulse cancels it, clears it to null and resets the pulse
     * view's scale.
     */
    public ObjectAnimator pulseAnimator;
    /**
     * Elapsed-realtime timestamp taken just before the consent activity is launched;
     * onActivityResult subtracts it to measure how long the user took.
     */
    public long consentRequestedAt;
    public boolean permissionPending;
    /**
     * Latest probe results keyed by AppItem endpoint with Integer milliseconds; starts empty so
     * onResume triggers a load and updateLatencyDisplay shows a dash.
     */
    public Map latencyByEndpoint = MapsKt.emptyMap();

    /**
     * Reads the controller from the application singleton on every call, so the screen never
     * caches a stale controller reference.
     */
    public static WarpController getController() {
        return WarpApp.instance.getController();
    }

    /**
     * Same pattern as getController, returning the shared preference wrapper whose prefs field the
     * toggles read and write.
     */
    public static ProxySettings getSettings() {
        return WarpApp.instance.getPrefs();
    }

    // Looks up a required child view and fails the same way generated view bindings do.
    private static View requireChild(View root, int id) {
        // The returned view is cast by each caller to the widget type it expects; a layout that
        // holds a different type fails with a ClassCastException rather than this null check.
        View child = ViewBindings.findChildViewById(root, id);
        if (child == null) {
            String resourceName = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return child;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is passed with a null parent and no attach, then used directly as the
        // content view below after being cast to ScrollView.
        View root = getLayoutInflater().inflate(2131427356, null, false);
        SwitchMaterial swAdguard = (SwitchMaterial) requireChild(root, 2131230791);
        MaterialButton btnAuth = (MaterialButton) requireChild(root, 2131230809);
        MaterialCardView authCard = (MaterialCardView) requireChild(root, 2131230810);
        SwitchMaterial swBoot = (SwitchMaterial) requireChild(root, 2131230821);
        LinearLayout rowSettings = (LinearLayout) requireChild(root, 2131230823);
        // Result discarded; the call only makes onCreate throw early when this view is absent from
        // the layout.
        requireChild(root, 2131230828);
        TextView tvEndpoint = (TextView) requireChild(root, 2131230870);
        TextView tvLatency = (TextView) requireChild(root, 2131230871);
        TextView tvEndpointTier = (TextView) requireChild(root, 2131230872);
        TextView tvEndpointDesc = (TextView) requireChild(root, 2131230873);
        TextView tvLanguageValue = (TextView) requireChild(root, 2131230874);
        TextView btnDirectDomains = (TextView) requireChild(root, 2131230901);
        requireChild(root, 2131230902);
        SwitchMaterial swDomainRouting = (SwitchMaterial) requireChild(root, 2131230903);
        TextView tvEndpointHeader = (TextView) requireChild(root, 2131230927);
        TextView tvEndpointHint = (TextView) requireChild(root, 2131230928);
        LinearLayout rowEndpoints = (LinearLayout) requireChild(root, 2131230929);
        TextView tvEndpointName = (TextView) requireChild(root, 2131230930);
        TextView tvEndpointNote = (TextView) requireChild(root, 2131230932);
        LinearLayout rowEndpointInfo = (LinearLayout) requireChild(root, 2131230934);
        TextView tvTrafficToday = (TextView) requireChild(root, 2131230964);
        TextView tvTrafficWeek = (TextView) requireChild(root, 2131230965);
        TextView tvTrafficYesterday = (TextView) requireChild(root, 2131230966);
        SwitchMaterial swHttp2 = (SwitchMaterial) requireChild(root, 2131230971);
        requireChild(root, 2131230972);
        TextView killSwitchAction = (TextView) requireChild(root, 2131230989);
        TextView tvKillSwitchStatus = (TextView) requireChild(root, 2131230990);
        TextView killSwitchStatusBadge = (TextView) requireChild(root, 2131230991);
        requireChild(root, 2131230992);
        LinearLayout rowLanguage = (LinearLayout) requireChild(root, 2131230994);
        // The root itself is the scroll container and appears twice in the binding constructor, as
        // the root and as the scroll view.
        ScrollView scrollView = (ScrollView) root;
        MaterialButton manageAppsButton = (MaterialButton) requireChild(root, 2131231007);
        TextView btnEndpoints = (TextView) requireChild(root, 2131231036);
        TextView tvModeStatus = (TextView) requireChild(root, 2131231037);
        FrameLayout powerButton = (FrameLayout) requireChild(root, 2131231111);
        TextView tvPowerLabel = (TextView) requireChild(root, 2131231112);
        TextView tvPowerState = (TextView) requireChild(root, 2131231113);
        View pulseView = requireChild(root, 2131231114);
        TextView tvStatusDetail = (TextView) requireChild(root, 2131231135);
        TextView btnConnect = (TextView) requireChild(root, 2131231139);
        TextView btnModeApps = (TextView) requireChild(root, 2131231169);
        TextView btnModeCoexist = (TextView) requireChild(root, 2131231170);
        TextView btnModeGlobal = (TextView) requireChild(root, 2131231171);
        TextView tilSplitHint = (TextView) requireChild(root, 2131231193);
        SwitchMaterial swSplitTunneling = (SwitchMaterial) requireChild(root, 2131231194);
        TextView btnBackgroundSetup = (TextView) requireChild(root, 2131231195);
        requireChild(root, 2131231211);
        TextView tvStatsLabel = (TextView) requireChild(root, 2131231212);
        View statsDivider = requireChild(root, 2131231213);
        TextView tvStatsValue = (TextView) requireChild(root, 2131231214);
        MaterialButton ivMenu = (MaterialButton) requireChild(root, 2131231255);
        TextView tvVersion = (TextView) requireChild(root, 2131231259);
        TextView tvFooter = (TextView) requireChild(root, 2131231275);
        binding = new MainBinding(scrollView, swAdguard, btnAuth, authCard, swBoot, rowSettings, tvEndpoint,
                tvLatency, tvEndpointTier, tvEndpointDesc, tvLanguageValue, btnDirectDomains, swDomainRouting,
                tvEndpointHeader, tvEndpointHint, rowEndpoints, tvEndpointName, tvEndpointNote, rowEndpointInfo,
                tvTrafficToday, tvTrafficWeek, tvTrafficYesterday, swHttp2, killSwitchAction, tvKillSwitchStatus,
                killSwitchStatusBadge, rowLanguage, scrollView, manageAppsButton, btnEndpoints, tvModeStatus,
                powerButton, tvPowerLabel, tvPowerState, pulseView, tvStatusDetail, btnConnect, btnModeApps,
                btnModeCoexist, btnModeGlobal, tilSplitHint, swSplitTunneling, btnBackgroundSetup, tvStatsLabel,
                statsDivider, tvStatsValue, ivMenu, tvVersion, tvFooter);
        setContentView(scrollView);

        // Each MenuActionListener and SettingsToggleListener receives an integer selector; the
        // same listener class dispatches on it, so codes must stay unique per class.
        binding.ivMenu.setOnClickListener(new MenuActionListener(this, 0));
        binding.powerButton.setOnClickListener(new MenuActionListener(this, 11));
        binding.btnAuth.setOnClickListener(new MenuActionListener(this, 12));
        binding.rowSettings.setOnClickListener(new MenuActionListener(this, 13));
        binding.btnConnect.setOnClickListener(new MenuActionListener(this, 1));
        binding.probeExitButton.setOnClickListener(v -> BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SyncCoroutine(this, null)));

        // Every switch is seeded from preferences before its listener is attached, so setting the
        // initial checked state does not fire the listener and write the value back.
        binding.swBoot.setChecked(getSettings().prefs.getBoolean("connect_on_boot", false));
        binding.swBoot.setOnCheckedChangeListener(new SettingsToggleListener(this, 0));

        binding.swAdguard.setChecked(getSettings().prefs.getBoolean("adguard_dns", false));
        binding.swAdguard.setOnCheckedChangeListener(new SettingsToggleListener(this, 1));

        binding.swHttp2.setChecked(getSettings().prefs.getBoolean("usque_prefer_http2", false));
        binding.swHttp2.setOnCheckedChangeListener(new SettingsToggleListener(this, 2));

        updateLanguageLabel();
        binding.rowLanguage.setOnClickListener(new MenuActionListener(this, 2));

        updateAppsCount();
        binding.manageAppsButton.setOnClickListener(new MenuActionListener(this, 3));

        updateLatencyDisplay();
        binding.rowEndpoints.setOnClickListener(new MenuActionListener(this, 4));

        binding.swSplitTunneling.setChecked(getSettings().prefs.getBoolean("split_tunneling", false));
        binding.swSplitTunneling.setOnCheckedChangeListener(new SettingsToggleListener(this, 3));

        binding.btnBackgroundSetup.setOnClickListener(new MenuActionListener(this, 8));
        binding.killSwitchAction.setOnClickListener(new MenuActionListener(this, 9));
        updateKillSwitchStatus();

        binding.swDomainRouting.setChecked(getSettings().prefs.getBoolean("domain_routing", false));
        binding.swDomainRouting.setOnCheckedChangeListener(new SettingsToggleListener(this, 4));
        binding.btnDirectDomains.setOnClickListener(new MenuActionListener(this, 10));
        updateDomainCount();

        // Below API 33 the split-tunneling hint text is replaced, but only when split tunneling is
        // already enabled at creation time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && getSettings().prefs.getBoolean("split_tunneling", false)) {
            binding.tilSplitHint.setText(2131689722);
        }

        // Both the button highlight and the status label are derived from the same stored mode so
        // they cannot disagree at startup.
        updateModeButtons(getSettings().getConnectionMode());
        setRoutingModeLabel(getSettings().getConnectionMode());

        binding.btnModeGlobal.setOnClickListener(new MenuActionListener(this, 5));
        binding.btnModeApps.setOnClickListener(new MenuActionListener(this, 6));
        binding.btnModeCoexist.setOnClickListener(new MenuActionListener(this, 7));

        // Collection runs in the activity's lifecycle scope, so it stops when the activity is
        // destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ObserveStateCoroutine(this, null));
        updateAuthCard();

        // At launch, a VPN mode with another always-on VPN app and missing consent puts the
        // controller into NeedsVpnPermission with a message naming the conflicting app, before the
        // user taps anything.
        if (getSettings().getConnectionMode().requiresVpn()) {
            AlwaysOnConflict conflict = AlwaysOnVpn.findConflict(this);
            if (conflict != null && VpnService.prepare(this) != null) {
                getController().setStatus(ConnectionState.NeedsVpnPermission, getString(2131689740, conflict.label));
            }
        }
    }

    @Override
    public final void onResume() {
        // Permission, always-on settings and traffic may change while the app is in the
        // background, so each label is recomputed on every return.
        super.onResume();
        updateAuthCard();
        updateAppsCount();
        updateKillSwitchStatus();
        updateLatencyDisplay();
        updateTrafficStats();
        // Latency is loaded only while no results exist; once the map is filled, later resumes
        // skip the probe.
        if (this.latencyByEndpoint.isEmpty()) {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadMappingsCoroutine(this, null));
        }
        // If consent was granted elsewhere while the phase still reads NeedsVpnPermission, the
        // stale prompt is cleared back to Disconnected.
        if (getSettings().getConnectionMode().requiresVpn() && VpnService.prepare(this) == null && ((WarpUiState) getController().state.getValue()).phase == ConnectionState.NeedsVpnPermission) {
            getController().setStatus(ConnectionState.Disconnected, getString(2131689756));
        }
        WarpUiState uiState = (WarpUiState) getController().state.getValue();
        // A sync is started only when the controller is idle: not connected, not mid-transition
        // and not probing the exit, so a resume never disturbs a live session.
        if (!uiState.isConnected() && !uiState.isActive() && !uiState.exitProbing) {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SyncCoroutine(this, null));
        }
    }

    @Override
    public final void onDestroy() {
        cancelPulse();
        super.onDestroy();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the code passed to startActivityForResult in requestVpnPermission; results from
        // other requests are ignored.
        if (requestCode != 1001) {
            return;
        }
        long elapsed = SystemClock.elapsedRealtime() - consentRequestedAt;
        Log.i("MainActivity", "VPN consent resultCode=" + resultCode + " elapsedMs=" + elapsed);
        // OK is re-checked against VpnService.prepare, because the system can report OK while
        // consent is still missing; only a null intent proceeds to connect.
        if (resultCode == RESULT_OK) {
            if (VpnService.prepare(this) == null) {
                getController().connect();
            } else {
                getController().setStatus(ConnectionState.NeedsVpnPermission, getString(2131689758));
            }
        } else {
            // On cancel, an existing always-on conflict always opens the dialog; with no conflict
            // the elapsed time picks the path, so a cancel after 300 ms opens the dialog with the
            // fallback label, while one after 1200 ms only sets a status message.
            AlwaysOnConflict conflict = AlwaysOnVpn.findConflict(this);
            // A very quick cancel without a known always-on app usually means the system dialog was suppressed.
            if (conflict == null && elapsed >= 800L) {
                getController().setStatus(ConnectionState.NeedsVpnPermission, getString(2131689746));
            } else {
                showAlwaysOnConflictDialog(conflict);
            }
        }
    }

    public final void updateTrafficStats() {
        ArrayList<DayUsage> days;
        TrafficStore store = getController().trafficStore;
        // The store is locked for the whole read, so the seven-day window sees one consistent
        // snapshot of the stored days.
        synchronized (store) {
            Map usage = store.loadDays();
            LocalDate today = LocalDate.now();
            // Offsets 0 through 6 inclusive give seven entries, newest first: index 0 is today and
            // index 1 is yesterday, which the label code below relies on.
            IntRange range = new IntRange(0, 6);
            int size = CollectionsKt.collectionSizeOrDefault(range, 10);
            days = new ArrayList<>(size);
            IntProgressionIterator it = (IntProgressionIterator) range.iterator();
            while (it.hasNext()) {
                int offset = it.nextInt();
                LocalDate date = today.minusDays(offset);
                // Days are looked up by their formatted date string; a day without a record counts
                // as zero bytes both ways.
                String key = date.format(TrafficStore.isoDateFormatter);
                DayUsage day = (DayUsage) usage.get(key);
                if (day == null) {
                    day = new DayUsage(key, 0L, 0L);
                }
                days.add(day);
            }
        }
        DayUsage todayUsage = days.get(0);
        // The same format resource takes received bytes first and sent bytes second for all three
        // rows.
        binding.tvTrafficToday.setText(getString(2131689736, Formatter.formatShortFileSize(this, todayUsage.rxBytes), Formatter.formatShortFileSize(this, todayUsage.txBytes)));

        DayUsage yesterdayUsage = days.get(1);
        binding.tvTrafficYesterday.setText(getString(2131689736, Formatter.formatShortFileSize(this, yesterdayUsage.rxBytes), Formatter.formatShortFileSize(this, yesterdayUsage.txBytes)));

        // Weekly totals add all seven entries; with received counts of 100, 0, 50 and four empty
        // days the week shows 150 bytes received.
        long totalRx = 0L;
        long totalTx = 0L;
        for (DayUsage day : days) {
            totalTx += day.txBytes;
        }
        for (DayUsage day : days) {
            totalRx += day.rxBytes;
        }
        binding.tvTrafficWeek.setText(getString(2131689736, Formatter.formatShortFileSize(this, totalRx), Formatter.formatShortFileSize(this, totalTx)));
    }

    public final void updateAppsCount() {
        // A missing preference falls back to the size of ProxySettings.EMPTY_SET, so the label
        // shows that size instead of failing.
        Set<String> selected = getSettings().prefs.getStringSet("selected_apps", null);
        int count = selected != null ? selected.size() : ProxySettings.EMPTY_SET.size();
        binding.manageAppsButton.setText(getString(2131689512, Integer.valueOf(count)));
        // The manage-apps button is shown only in APPS mode, so this must be re-run whenever the
        // mode changes.
        binding.manageAppsButton.setVisibility(getSettings().getConnectionMode() == RoutingMode.APPS ? View.VISIBLE : View.GONE);
    }

    /**
     * Exactly one of the three mode buttons gets the selected background and text color; the other
     * two get the unselected pair.
     */
    public final void updateModeButtons(RoutingMode mode) {
        int selectedBg = 2131165313;
        int unselectedBg = 2131165314;
        int selectedColor = 2131034891;
        int onSurfaceColor = 2131034872;

        binding.btnModeGlobal.setBackgroundResource(mode == RoutingMode.GLOBAL ? selectedBg : unselectedBg);
        binding.btnModeGlobal.setTextColor(ContextCompat.getColor(this, mode == RoutingMode.GLOBAL ? selectedColor : onSurfaceColor));

        binding.btnModeApps.setBackgroundResource(mode == RoutingMode.APPS ? selectedBg : unselectedBg);
        binding.btnModeApps.setTextColor(ContextCompat.getColor(this, mode == RoutingMode.APPS ? selectedColor : onSurfaceColor));

        binding.btnModeCoexist.setBackgroundResource(mode == RoutingMode.COEXIST ? selectedBg : unselectedBg);
        binding.btnModeCoexist.setTextColor(ContextCompat.getColor(this, mode == RoutingMode.COEXIST ? selectedColor : onSurfaceColor));

        // Called last so the apps button visibility follows the newly highlighted mode.
        updateAppsCount();
    }

    public final void setRoutingModeLabel(RoutingMode mode) {
        int labelResId;
        switch (mode) {
            case GLOBAL:
                labelResId = 2131689615;
                break;
            case APPS:
                labelResId = 2131689614;
                break;
            case COEXIST:
                labelResId = 2131689613;
                break;
            default:
                // Thrown only if the enum gains a value this switch does not handle.
                throw new NoWhenBranchMatchedException();
        }
        binding.tvModeStatus.setText(labelResId);
    }

    public final void selectRoutingMode(RoutingMode mode) {
        // Mode changes are refused while connected or mid-transition; the user gets a toast and
        // nothing is stored.
        if (!((WarpUiState) getController().state.getValue()).isConnected() && !((WarpUiState) getController().state.getValue()).isActive()) {
            WarpController controller = getController();
            MutableStateFlow mutableState = controller.mutableState;
            if (!((WarpUiState) mutableState.getValue()).isConnected() && !((WarpUiState) mutableState.getValue()).isActive()) {
                // The preference is written first, then the in-memory state, so a reader of either
                // sees the new mode.
                SharedPreferences.Editor editor = controller.settings.prefs.edit();
                editor.putString("connection_mode", mode.name());
                editor.apply();
                // Retry until the new mode is applied to the latest state snapshot.
                Object current;
                while (!mutableState.compareAndSet(current = mutableState.getValue(),
                        WarpUiState.copy((WarpUiState) current, null, null, null, null, null, null, false, false, 0L, 0L, 0L, mode, 0, 0,
                                14335))) {
                }
            }
            // These refreshes run whenever the outer check passed, re-deriving every
            // mode-dependent part of the screen.
            updateModeButtons(mode);
            setRoutingModeLabel(mode);
            updateKillSwitchStatus();
            updateAppsCount();
            updateAuthCard();
            return;
        }
        Toast.makeText(this, 2131689616, Toast.LENGTH_SHORT).show();
    }

    public final void updateKillSwitchStatus() {
        RoutingMode mode = getSettings().getConnectionMode();
        String alwaysOnPkg;
        try {
            // Reading this secure setting can throw or return nothing; both cases leave the
            // package unknown instead of failing.
            String val = Settings.Secure.getString(getContentResolver(), "always_on_vpn_app");
            alwaysOnPkg = val != null ? StringsKt.trim(val).toString() : null;
            // A blank value or the literal text null is treated the same as an unset value.
            if (alwaysOnPkg == null || alwaysOnPkg.length() <= 0 || alwaysOnPkg.equals("null")) {
                alwaysOnPkg = null;
            }
        } catch (Exception e) {
            Log.d("KillSwitch", "cannot read always_on_vpn_app: " + e.getMessage());
            alwaysOnPkg = null;
        }
        KillSwitchState ksState;
        // Without a readable always-on package the state is UNKNOWN, and lockdown is not read at
        // all.
        if (alwaysOnPkg == null) {
            ksState = KillSwitchState.UNKNOWN;
        } else {
            Boolean lockdown;
            try {
                // Lockdown counts as on only when the stored value is exactly 1; a read failure
                // makes the state UNKNOWN.
                lockdown = Settings.Secure.getInt(getContentResolver(), "always_on_vpn_lockdown") == 1;
            } catch (Exception e) {
                Log.d("KillSwitch", "cannot read always_on_vpn_lockdown: " + e.getMessage());
                lockdown = null;
            }
            if (lockdown == null) {
                ksState = KillSwitchState.UNKNOWN;
            } else if (alwaysOnPkg.equals(getPackageName()) && lockdown) {
                ksState = KillSwitchState.ARMED;
            } else if (alwaysOnPkg.equals(getPackageName())) {
                ksState = KillSwitchState.PARTIAL;
            } else {
                ksState = KillSwitchState.NOT_ARMED;
            }
        }

        // In COEXIST mode the badge and action are hidden and a fixed description is shown,
        // whatever the computed state.
        if (mode == RoutingMode.COEXIST) {
            binding.killSwitchStatusBadge.setVisibility(View.GONE);
            binding.killSwitchAction.setVisibility(View.GONE);
            binding.tvKillSwitchStatus.setText(getString(2131689564));
            return;
        }

        // Each state maps to a badge text and a color resource: good, warn, bad, or the neutral
        // on-surface-variant color for UNKNOWN.
        kotlin.Pair labelColor;
        switch (ksState) {
            case ARMED:
                labelColor = new kotlin.Pair(getString(R.string.kill_switch_armed), Integer.valueOf(R.color.status_good));
                break;
            case PARTIAL:
                labelColor = new kotlin.Pair(getString(R.string.kill_switch_partial), Integer.valueOf(R.color.status_warn));
                break;
            case NOT_ARMED:
                labelColor = new kotlin.Pair(getString(R.string.kill_switch_not_armed), Integer.valueOf(R.color.status_bad));
                break;
            case UNKNOWN:
                labelColor = new kotlin.Pair(getString(R.string.kill_switch_unknown), Integer.valueOf(R.color.on_surface_variant));
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        String badgeLabel = (String) labelColor.getFirst();
        int badgeColorRes = ((Number) labelColor.getSecond()).intValue();
        binding.killSwitchStatusBadge.setVisibility(View.VISIBLE);
        binding.killSwitchStatusBadge.setText(badgeLabel);
        binding.killSwitchStatusBadge.setTextColor(ContextCompat.getColor(this, badgeColorRes));

        String descText;
        switch (ksState) {
            case ARMED:
                descText = getString(2131689568);
                break;
            case PARTIAL:
                descText = getString(2131689570);
                break;
            case NOT_ARMED:
                descText = getString(2131689569);
                break;
            case UNKNOWN:
                descText = getString(2131689571);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // In APPS mode an extra sentence is prepended, joined to the state description by a single
        // space.
        if (mode == RoutingMode.APPS) {
            descText = getString(2131689559) + " " + descText;
        }
        binding.tvKillSwitchStatus.setText(descText);
        // The action is hidden only when ARMED; UNKNOWN gets a different action label from PARTIAL
        // and NOT_ARMED.
        binding.killSwitchAction.setVisibility(ksState == KillSwitchState.ARMED ? View.GONE : View.VISIBLE);
        String actionLabel = ksState == KillSwitchState.UNKNOWN ? getString(2131689558) : getString(2131689557);
        binding.killSwitchAction.setText(actionLabel);
    }

    public final void updateDomainCount() {
        int count = getSettings().getDirectDomains().size();
        binding.btnDirectDomains.setText(getString(2131689538, Integer.valueOf(count)));
    }

    public final void updateAuthCard() {
        ProxySettings settings = getSettings();
        RoutingMode mode = settings.getConnectionMode();
        // The card appears only when the mode needs a VPN and the system still returns a consent
        // intent; non-VPN modes never show it.
        boolean needsAuth = mode.requiresVpn() && VpnService.prepare(this) != null;
        binding.authCard.setVisibility(needsAuth ? View.VISIBLE : View.GONE);
    }

    public final void updateLanguageLabel() {
        SharedPreferences prefs = getSettings().prefs;
        String saved = "system";
        String stored = prefs.getString("app_language", "system");
        // A null stored value keeps the default "system", which falls into the default branch
        // below.
        if (stored != null) {
            saved = stored;
        }
        String label;
        // Only "zh" and "en" have their own labels; "system" and any other stored code show the
        // default label.
        switch (saved) {
            case "zh":
                label = getString(2131689703);
                break;
            case "en":
                label = getString(2131689701);
                break;
            default:
                label = getString(2131689702);
                break;
        }
        binding.tvLanguageValue.setText(label);
    }

    public final void updateLatencyDisplay() {
        ProxySettings settings = getSettings();
        String prefix = settings.getNat64Prefix();
        // The active endpoint is resolved from the stored NAT64 prefix and also serves as the key
        // into latencyByEndpoint.
        AppItem activeEndpoint = AppItemLookup.find(prefix);
        binding.tvEndpoint.setText(activeEndpoint.label);
        int descRes = activeEndpoint.descriptionRes;
        String descStr = getString(descRes);
        binding.tvEndpointDesc.setText(descStr);
        String tierStr = getString(activeEndpoint.tierRes);
        binding.tvEndpointTier.setText(tierStr);

        Integer latency = (Integer) latencyByEndpoint.get(activeEndpoint);
        String latencySuffix;
        // A missing latency adds no suffix; a positive value such as 120 adds " · 120 ms"; zero or
        // a negative value adds a text label instead of a number.
        if (latency == null) {
            latencySuffix = "";
        } else {
            if (latency.intValue() > 0) {
                latencySuffix = " \u00b7 " + latency + " ms";
            } else {
                latencySuffix = " \u00b7 " + getString(2131689688);
            }
        }

        String descForBtn = getString(descRes);
        // The button text joins label, description and suffix, for example label, description and
        // " · 120 ms".
        String combinedBtn = activeEndpoint.label + " " + descForBtn + latencySuffix;
        binding.btnEndpoints.setText(combinedBtn);

        // The badge shows an em dash when no probe result exists, matching the empty suffix above.
        if (latency == null) {
            binding.tvLatency.setText("\u2014");
            int onSurfaceVariantColor = ContextCompat.getColor(this, R.color.on_surface_variant);
            binding.tvLatency.setTextColor(onSurfaceVariantColor);
            binding.tvLatency.setBackgroundResource(2131165311);
        } else if (latency.intValue() > 0) {
            String latTextVal = latency + " ms";
            binding.tvLatency.setText(latTextVal);
            int color;
            // Below 150 ms uses the first color; 150 ms and above uses the second, so 149 and 150
            // land on different colors.
            if (latency.intValue() < 150) {
                color = 2131034884;
            } else {
                color = 2131034886;
            }
            int colorResolved = ContextCompat.getColor(this, color);
            binding.tvLatency.setTextColor(colorResolved);
            binding.tvLatency.setBackgroundResource(2131165311);
        } else {
            binding.tvLatency.setText(getString(2131689688));
            int colorOnSurfaceVariant = ContextCompat.getColor(this, R.color.on_surface_variant);
            binding.tvLatency.setTextColor(colorOnSurfaceVariant);
            binding.tvLatency.setBackgroundResource(2131165311);
        }
    }

    public final void toggleConnection() {
        WarpUiState uiState = (WarpUiState) getController().state.getValue();
        // Any sign of a live session, whether controller state or either service's active flag,
        // makes the tap a disconnect, run on the controller's own scope so it outlives this
        // screen.
        if (uiState.isConnected() || BraviNexVpnService.Companion.isActive() || BraviNexProxyService.proxyActive) {
            WarpController controller = getController();
            BuildersKt.launch(controller.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new DisconnectCoroutine(controller).invoke(cont));
            return;
        }
        // A tap during a transition that is not yet connected is ignored, so repeated taps cannot
        // start a second connect.
        if (uiState.isActive()) return;
        ProxySettings settings = getSettings();
        RoutingMode mode = settings.getConnectionMode();
        // Consent is requested only for modes that need the VPN service and only while the system
        // still returns a consent intent; otherwise the controller connects directly.
        if (mode.requiresVpn() && VpnService.prepare(this) != null) {
            requestVpnPermission();
        } else {
            getController().connect();
        }
    }

    public final void requestVpnPermission() {
        // A mode that does not need the VPN service skips consent entirely and connects.
        if (!getSettings().getConnectionMode().requiresVpn()) {
            getController().connect();
            return;
        }
        boolean prepareNeeded = VpnService.prepare(this) != null;
        Object alwaysOnApp;
        // This first probe only feeds the log line; a thrown error is wrapped as a Result failure
        // and logged as null.
        try {
            AlwaysOnConflict probe = AlwaysOnVpn.findConflict(this);
            alwaysOnApp = probe != null ? probe.packageName : null;
        } catch (Throwable t) {
            alwaysOnApp = AlwaysOnVpn.createFailure(t);
        }
        Log.i("VpnConsent", "prepareNeeded=" + prepareNeeded + " alwaysOnReadable=" + (!(alwaysOnApp instanceof Result.Failure) ? alwaysOnApp : null));
        // A second lookup decides the flow: a conflicting always-on app opens the dialog instead
        // of launching the consent screen.
        AlwaysOnConflict conflict = AlwaysOnVpn.findConflict(this);
        if (conflict != null) {
            showAlwaysOnConflictDialog(conflict);
            return;
        }
        // A null prepare intent means consent is already held, so connecting needs no user step.
        Intent prepareIntent = VpnService.prepare(this);
        if (prepareIntent == null) {
            getController().connect();
            return;
        }
        getController().setStatus(ConnectionState.NeedsVpnPermission, getString(2131689759));
        ComponentName component = prepareIntent.getComponent();
        String action = prepareIntent.getAction();
        Log.i("MainActivity", "Launch ConfirmDialog component=" + component + " action=" + action);
        // Recorded right before the launch so onActivityResult measures only the time the consent
        // screen was up.
        consentRequestedAt = SystemClock.elapsedRealtime();
        try {
            startActivityForResult(prepareIntent, 1001);
        } catch (Exception e) {
            Log.e("MainActivity", "startActivityForResult failed", e);
            try {
                startActivity(new Intent("android.settings.VPN_SETTINGS"));
            } catch (Exception e2) {
                Log.e("MainActivity", "VPN settings fallback failed", e2);
                Toast.makeText(this, 2131689754, Toast.LENGTH_LONG).show();
            }
        }
    }

    public final void showAlwaysOnConflictDialog(AlwaysOnConflict conflict) {
        String appLabel;
        // A null conflict or a null label both fall back to a generic app name string.
        if (conflict == null || (appLabel = conflict.label) == null) {
            appLabel = getString(2131689742);
        }
        String packageName = conflict != null ? conflict.packageName : null;
        if (packageName == null) {
            packageName = "";
        }
        // A null or blank package name is shown as an em dash in the message.
        if (StringsKt.isBlank(packageName)) {
            packageName = "\u2014";
        }
        String status;
        // The controller status names the app only when a conflict object exists; otherwise a
        // generic message is used.
        if (conflict != null) {
            status = getString(2131689740, appLabel);
        } else {
            status = getString(2131689739);
        }
        getController().setStatus(ConnectionState.NeedsVpnPermission, status);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.vpn_conflict_title);
        builder.setMessage(getString(R.string.vpn_conflict_message, appLabel, packageName));
        // The three buttons share VpnDialogClickListener and are told apart by the selectors 0, 1
        // and 2.
        builder.setPositiveButton(R.string.vpn_open_settings, new VpnDialogClickListener(this, 0));
        builder.setNegativeButton(R.string.vpn_retry, new VpnDialogClickListener(this, 1));
        builder.setNeutralButton(R.string.use_coexist_mode, new VpnDialogClickListener(this, 2));
        builder.setCancelable(true);
        builder.show();
    }

    public final void cancelPulse() {
        Animator animator = pulseAnimator;
        if (animator != null) {
            // Cancelling can leave the view mid-scale, so the scale is reset to 1 on both axes
            // afterwards.
            animator.cancel();
        }
        pulseAnimator = null;
        binding.pulseView.setScaleX(1.0F);
        binding.pulseView.setScaleY(1.0F);
    }
}
