/*
 * Reconnects after the device boots or the app is updated, but only when the saved settings ask
 * for both connect on boot and an enabled connection.
 */
package com.bravinex.app.boot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import com.bravinex.app.WarpApp;

import kotlin.jvm.internal.Intrinsics;

public final class BootReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        WarpApp warpApp = null;
        Intrinsics.checkNotNullParameter(context, "context");
        // A null intent gives a null action, which matches neither broadcast.
        if (Intrinsics.areEqual(intent == null ? null : intent.getAction(), "android.intent.action.BOOT_COMPLETED") || Intrinsics.areEqual(intent == null ? null : intent.getAction(), "android.intent.action.MY_PACKAGE_REPLACED")) {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext instanceof WarpApp) {
                warpApp = (WarpApp) applicationContext;
            }
            if (warpApp == null) {
                return;
            }
            if (warpApp.getPrefs().prefs.getBoolean("connect_on_boot", false) && warpApp.getPrefs().prefs.getBoolean("enabled", false)) {
                // In VPN mode, a non-null result from prepare means the user has not yet approved
                // the VPN. A receiver cannot show that approval dialog, so it gives up.
                if (warpApp.getPrefs().getConnectionMode().isVpnMode() && VpnService.prepare(context) != null) {
                    return;
                }
                warpApp.getController().connect();
            }
        }
    }
}
