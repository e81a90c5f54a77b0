/*
 * Renders one connection-state snapshot onto the main screen each time a snapshot is delivered.
 * create builds a fresh instance that holds the snapshot in state, invoke runs it, and
 * invokeSuspend does all the work in one pass without ever suspending. That pass fills the status,
 * detail, exit, traffic and uptime texts and restyles the connect button by phase. It also starts
 * or stops the button pulse kept on the activity, and enables or disables the controls that must
 * stay fixed while a connection is up or in progress. Every view access re-reads the activity's
 * binding and throws if it is not yet set.
 */
package app.ui.listeners;

import app.warp.ConnectionState;
import app.warp.RoutingMode;
import app.warp.WarpUiState;
import kotlin.coroutines.Continuation;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.net.VpnService;
import android.text.format.Formatter;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import androidx.core.content.ContextCompat;

import com.bravinex.app.MainActivity;
import com.bravinex.app.R;
import com.bravinex.app.vpn.BraviNexProxyService;
import com.bravinex.app.vpn.BraviNexVpnService;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import databinding.MainBinding;
import kotlin.NoWhenBranchMatchedException;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Coroutine body that renders each emitted WarpUiState onto the main screen.
 */
public final class ConnectionStateRenderer extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Snapshot being rendered, set by create before invokeSuspend reads it and casts it to
     * WarpUiState.
     */
    public Object state;
    /**
     * Activity whose binding, pulseAnimator, strings and settings are read or changed on every
     * render.
     */
    public final MainActivity activity;

    public ConnectionStateRenderer(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each delivered value gets its own instance, so one render's snapshot never leaks into
        // another.
        ConnectionStateRenderer connectionStateRenderer = new ConnectionStateRenderer(this.activity, continuation);
        connectionStateRenderer.state = obj;
        return connectionStateRenderer;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The arguments are the snapshot and the continuation; casting to WarpUiState here means a
        // value of another type fails before any view is touched.
        ConnectionStateRenderer create = (ConnectionStateRenderer) create((WarpUiState) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The body never suspends, so its result is ignored and Unit is returned directly.
        create.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        String string;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumed result carries a failure, so nothing is drawn for a failed
        // resumption.
        ResultKt.throwOnFailure(obj);
        WarpUiState state = (WarpUiState) this.state;
        MainBinding mainBinding = this.activity.binding;
        // The binding is read again before every view access; if it is null the helper throws, so
        // the throw below is never reached.
        if (mainBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Maps the phase ordinal to the status text; ordinals 2 to 4 share the connecting text,
        // and an ordinal outside 0 to 8 throws instead of leaving the text unchanged.
        switch (state.phase.ordinal()) {
            case 0:
                string = this.activity.getString(R.string.status_idle);
                break;
            case 1:
                string = this.activity.getString(R.string.status_needs_permission);
                break;
            case 2:
            case 3:
            case 4:
                string = this.activity.getString(R.string.status_connecting);
                break;
            case 5:
                string = this.activity.getString(R.string.status_connected);
                break;
            case 6:
                string = this.activity.getString(R.string.status_reconnecting);
                break;
            case 7:
                string = this.activity.getString(R.string.status_disconnecting);
                break;
            case 8:
                string = this.activity.getString(R.string.status_error);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        mainBinding.statusText.setText(string);
        MainBinding mainBinding2 = this.activity.binding;
        if (mainBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        String str = state.detail;
        // A blank detail is shown as a dash so the field never appears empty.
        if (StringsKt.isBlank(str)) {
            str = "—";
        }
        mainBinding2.detailText.setText(str);
        MainBinding mainBinding3 = this.activity.binding;
        if (mainBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        String str2 = state.exitIp;
        // The blank check on the exit IP is reused below, because the exit details and the exit
        // route are only meaningful once an IP is known.
        String str3 = StringsKt.isBlank(str2) ? "—" : str2;
        mainBinding3.exitIpText.setText(str3);
        MainBinding mainBinding4 = this.activity.binding;
        if (mainBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        String str4 = "—";
        // With an IP known, each blank location, colo or warp part becomes a question mark so the
        // format string always gets three values; without an IP the whole line stays a dash.
        if (!StringsKt.isBlank(str2)) {
            String str5 = state.exitLoc;
            String colo = StringsKt.isBlank(str5) ? "?" : str5;
            String str6 = state.exitColo;
            if (StringsKt.isBlank(str6)) {
                str6 = "?";
            }
            String str7 = state.exitWarp;
            if (StringsKt.isBlank(str7)) {
                str7 = "?";
            }
            str4 = this.activity.getString(R.string.exit_format, colo, str6, str7);
        }
        mainBinding4.exitInfoText.setText(str4);
        MainBinding mainBinding5 = this.activity.binding;
        if (mainBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // With no exit IP the route text is the blank string; otherwise exitViaTunnel picks tunnel
        // or proxy wording.
        if (StringsKt.isBlank(str2)) {
            string = this.activity.getString(R.string.exit_via_blank);
        } else {
            string = state.exitViaTunnel ? this.activity.getString(R.string.exit_via_tun) : this.activity.getString(R.string.exit_via_proxy);
        }
        mainBinding5.exitViaText.setText(string);
        MainBinding mainBinding6 = this.activity.binding;
        if (mainBinding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Byte counts are turned into short sizes for the current locale before being inserted
        // into the stats format.
        mainBinding6.statsText.setText(this.activity.getString(R.string.home_stats_format, Formatter.formatShortFileSize(this.activity, state.rxBytes), Formatter.formatShortFileSize(this.activity, state.txBytes)));
        MainBinding mainBinding7 = this.activity.binding;
        if (mainBinding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        String elapsed = "—";
        long j = state.connectedSinceMs;
        // Uptime is shown only while connected and with a positive start time; every other case
        // shows a dash.
        if (j > 0 && state.isConnected()) {
            // Worked example: 3725 seconds since the start gives 1 hour, (3725 % 3600) / 60 = 2
            // minutes and 3725 % 60 = 5 seconds.
            long seconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - j);
            long j2 = 3600;
            long j3 = seconds / j2;
            long j4 = 60;
            long j5 = (seconds % j2) / j4;
            long j6 = seconds % j4;
            if (j3 > 0) {
                // With at least one hour the hours are unpadded, so the example above renders as
                // 1:02:05.
                String format = String.format("%d:%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(j3), Long.valueOf(j5), Long.valueOf(j6)}, 3));
                elapsed = format;
            } else {
                // Under an hour only minutes and seconds are shown, so 125 seconds renders as
                // 02:05.
                elapsed = String.format("%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(j5), Long.valueOf(j6)}, 2));
            }
        }
        mainBinding7.uptimeText.setText(elapsed);
        // True when anything is running, either from the snapshot or from the flags of either
        // service, which lets the toggle offer disconnect even if the snapshot alone looks idle.
        final boolean z = state.isConnected() || BraviNexVpnService.Companion.isActive() || BraviNexProxyService.proxyActive;
        // True when the chosen connection mode needs the VPN, which decides below whether VPN
        // consent must be asked for.
        final boolean alwaysOn = MainActivity.getSettings().getConnectionMode().requiresVpn();
        final ConnectionState connectionState = state.phase;
        // Restyles the connect button by phase; ordinals 0 and 7 show the plain connect look, and
        // an ordinal not listed leaves the button as it was.
        switch (connectionState.ordinal()) {
            case 0:
            case 7:
                MainBinding mainBinding8 = this.activity.binding;
                if (mainBinding8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                mainBinding8.connectButton.setBackgroundResource(R.drawable.button_glow_connect);
                MainBinding mainBinding9 = this.activity.binding;
                if (mainBinding9 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                mainBinding9.connectIcon.setText("⚡");
                MainBinding mainBinding10 = this.activity.binding;
                if (mainBinding10 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                mainBinding10.connectLabel.setText(this.activity.getString(R.string.action_connect));
                MainBinding mainBinding11 = this.activity.binding;
                if (mainBinding11 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                mainBinding11.connectLabel.setTextColor(ContextCompat.getColor(this.activity, R.color.accent_green));
                break;
            // The permission phase shows the grant action in yellow in place of connect.
            case 1:
                MainBinding mainBinding12 = this.activity.binding;
                if (mainBinding12 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                mainBinding12.connectButton.setBackgroundResource(R.drawable.button_glow_active);
                MainBinding mainBinding13 = this.activity.binding;
                if (mainBinding13 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                mainBinding13.connectIcon.setText("🔑");
                MainBinding mainBinding14 = this.activity.binding;
                if (mainBinding14 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                mainBinding14.connectLabel.setText(this.activity.getString(R.string.action_grant_vpn));
                MainBinding mainBinding15 = this.activity.binding;
                if (mainBinding15 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                mainBinding15.connectLabel.setTextColor(ContextCompat.getColor(this.activity, R.color.accent_yellow));
                break;
            // While connecting or reconnecting the button offers cancel.
            case 2:
            case 3:
            case 4:
            case 6:
                MainBinding mainBinding16 = this.activity.binding;
                if (mainBinding16 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                mainBinding16.connectButton.setBackgroundResource(R.drawable.button_glow_active);
                MainBinding mainBinding17 = this.activity.binding;
                if (mainBinding17 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                mainBinding17.connectIcon.setText("⚡");
                MainBinding mainBinding18 = this.activity.binding;
                if (mainBinding18 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                mainBinding18.connectLabel.setText(this.activity.getString(R.string.action_cancel));
                MainBinding mainBinding19 = this.activity.binding;
                if (mainBinding19 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                mainBinding19.connectLabel.setTextColor(ContextCompat.getColor(this.activity, R.color.accent_yellow));
                break;
            // Connected: the button offers disconnect, with a red label.
            case 5:
                MainBinding mainBinding20 = this.activity.binding;
                if (mainBinding20 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                mainBinding20.connectButton.setBackgroundResource(R.drawable.button_glow);
                MainBinding mainBinding21 = this.activity.binding;
                if (mainBinding21 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                mainBinding21.connectIcon.setText("\ud83d\udee1\ufe0f");
                MainBinding mainBinding22 = this.activity.binding;
                if (mainBinding22 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                mainBinding22.connectLabel.setText(this.activity.getString(R.string.action_disconnect));
                MainBinding mainBinding23 = this.activity.binding;
                if (mainBinding23 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                mainBinding23.connectLabel.setTextColor(ContextCompat.getColor(this.activity, R.color.accent_red));
                break;
            // Error phase keeps the connect action but with the warning background and an orange
            // label.
            case 8:
                MainBinding mainBinding24 = this.activity.binding;
                if (mainBinding24 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                mainBinding24.connectButton.setBackgroundResource(R.drawable.button_glow_warn);
                MainBinding mainBinding25 = this.activity.binding;
                if (mainBinding25 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                mainBinding25.connectIcon.setText("\u26a0\ufe0f");
                MainBinding mainBinding26 = this.activity.binding;
                if (mainBinding26 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                mainBinding26.connectLabel.setText(this.activity.getString(R.string.action_connect));
                MainBinding mainBinding27 = this.activity.binding;
                if (mainBinding27 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                mainBinding27.connectLabel.setTextColor(ContextCompat.getColor(this.activity, R.color.accent_orange));
                break;
        }
        // Reconnecting is named on its own because it pulses even where isActive might not report
        // it.
        if (state.isActive() || connectionState == ConnectionState.Reconnecting) {
            // The pulse is only created when none is stored, so repeated renders in an active
            // phase keep one running animator instead of stacking new ones.
            if (this.activity.pulseAnimator == null) {
                // Both axes scale from 1.0 up to 1.08 and back, a slow breathing effect.
                PropertyValuesHolder ofFloat = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.08f, 1.0f);
                PropertyValuesHolder ofFloat2 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.08f, 1.0f);
                MainBinding mainBinding28 = this.activity.binding;
                if (mainBinding28 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ObjectAnimator ofPropertyValuesHolder = ObjectAnimator.ofPropertyValuesHolder(mainBinding28.connectButton, ofFloat, ofFloat2);
                ofPropertyValuesHolder.setDuration(1800L);
                // A repeat count of -1 is ValueAnimator.INFINITE, so the pulse runs until
                // cancelPulse stops it.
                ofPropertyValuesHolder.setRepeatCount(-1);
                ofPropertyValuesHolder.setInterpolator(new AccelerateDecelerateInterpolator());
                ofPropertyValuesHolder.start();
                this.activity.pulseAnimator = ofPropertyValuesHolder;
            }
        } else {
            // Any phase that is neither active nor reconnecting stops the pulse.
            this.activity.cancelPulse();
        }
        MainBinding mainBinding29 = this.activity.binding;
        if (mainBinding29 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The connect area and toggle are locked while a connection is being set up, but stay
        // usable while reconnecting so the user can cancel.
        mainBinding29.connectContainer.setEnabled(!state.isActive() || connectionState == ConnectionState.Reconnecting);
        MainBinding mainBinding30 = this.activity.binding;
        if (mainBinding30 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        mainBinding30.vpnToggleButton.setEnabled(!state.isActive() || connectionState == ConnectionState.Reconnecting);
        MainBinding mainBinding31 = this.activity.binding;
        if (mainBinding31 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Text precedence: anything running gives disconnect, otherwise an active phase gives
        // cancel, otherwise a VPN mode without consent gives grant, otherwise connect.
        // VpnService.prepare returns an intent only when user consent is still needed.
        mainBinding31.vpnToggleButton.setText(z ? this.activity.getString(R.string.action_disconnect) : state.isActive() ? this.activity.getString(R.string.action_cancel) : (alwaysOn && (connectionState == ConnectionState.NeedsVpnPermission || VpnService.prepare(this.activity) != null)) ? this.activity.getString(R.string.action_grant_vpn) : this.activity.getString(R.string.action_connect));
        MainBinding mainBinding32 = this.activity.binding;
        if (mainBinding32 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Probing the exit IP is blocked while a probe is running or a connection is being set up;
        // the label shows progress during a probe.
        mainBinding32.probeExitButton.setEnabled((state.exitProbing || state.isActive()) ? false : true);
        MainBinding mainBinding33 = this.activity.binding;
        if (mainBinding33 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        mainBinding33.probeExitButton.setText(this.activity.getString(state.exitProbing ? R.string.exit_ip_progress : R.string.exit_ip_btn));
        MainBinding mainBinding34 = this.activity.binding;
        if (mainBinding34 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        View authCard = mainBinding34.authCard;
        Intrinsics.checkNotNullExpressionValue(authCard, "authCard");
        // The consent card is visible (0) under the same VPN-consent condition as the grant label,
        // and gone (8) otherwise.
        authCard.setVisibility((alwaysOn && (connectionState == ConnectionState.NeedsVpnPermission || VpnService.prepare(this.activity) != null)) ? 0 : 8);
        MainBinding mainBinding35 = this.activity.binding;
        if (mainBinding35 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        int i;
        // Picks the status dot by phase; only connected and error have their own dots, idle has
        // its own, and all remaining phases use the connecting dot.
        switch (connectionState.ordinal()) {
            case 0:
                i = R.drawable.dot_idle;
                break;
            case 1:
                i = R.drawable.dot_connecting;
                break;
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            default:
                i = R.drawable.dot_connecting;
                break;
            case 5:
                i = R.drawable.dot_connected;
                break;
            case 8:
                i = R.drawable.dot_error;
                break;
        }
        mainBinding35.statusDot.setBackgroundResource(i);
        // Settings that shape the connection are locked both while connected and while connecting;
        // server, profile and account below are locked only during setup.
        final boolean z2 = state.isConnected() || state.isActive();
        MainBinding mainBinding36 = this.activity.binding;
        if (mainBinding36 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        mainBinding36.serverSelector.setEnabled(!state.isActive());
        MainBinding mainBinding37 = this.activity.binding;
        if (mainBinding37 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        mainBinding37.modeVpnOption.setEnabled(!z2);
        MainBinding mainBinding38 = this.activity.binding;
        if (mainBinding38 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        mainBinding38.modeProxyOption.setEnabled(!z2);
        MainBinding mainBinding39 = this.activity.binding;
        if (mainBinding39 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        mainBinding39.modeCoexistOption.setEnabled(!z2);
        MainBinding mainBinding40 = this.activity.binding;
        if (mainBinding40 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        mainBinding40.portInput.setEnabled(!z2);
        MainBinding mainBinding41 = this.activity.binding;
        if (mainBinding41 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        mainBinding41.dnsInput.setEnabled(!z2);
        MainBinding mainBinding42 = this.activity.binding;
        if (mainBinding42 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        mainBinding42.bypassInput.setEnabled(!z2);
        MainBinding mainBinding43 = this.activity.binding;
        if (mainBinding43 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        mainBinding43.profileSelector.setEnabled(!state.isActive());
        MainBinding mainBinding44 = this.activity.binding;
        if (mainBinding44 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        mainBinding44.accountButton.setEnabled(!state.isActive());
        MainBinding mainBinding45 = this.activity.binding;
        if (mainBinding45 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        mainBinding45.advancedButton.setEnabled(!z2);
        // The proxy info line appears only when connected in COEXIST mode with an HTTP proxy port
        // above zero.
        boolean z3 = false;
        if (state.isConnected()) {
            RoutingMode routingMode = state.connectionMode;
            z3 = RoutingMode.COEXIST == routingMode && state.httpProxyPort > 0;
        }
        MainBinding mainBinding46 = this.activity.binding;
        if (mainBinding46 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Visibility 0 shows the line with the SOCKS and HTTP ports; 8 hides it.
        if (z3) {
            this.activity.binding.proxyInfoText.setVisibility(0);
            MainBinding mainBinding47 = this.activity.binding;
            if (mainBinding47 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            mainBinding47.proxyInfoText.setText(this.activity.getString(R.string.proxy_info_format, Integer.valueOf(state.socksPort), Integer.valueOf(state.httpProxyPort)));
            // Traffic stats are refreshed on every render whichever branch runs.
            this.activity.updateTrafficStats();
        } else {
            mainBinding46.proxyInfoText.setVisibility(8);
            this.activity.updateTrafficStats();
        }
        // Returned without suspending, so each render completes within one call.
        return Unit.INSTANCE;
    }
}
