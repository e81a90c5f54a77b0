/*
 * Sends the boot-completed broadcast under each combination of the two saved settings and VPN
 * consent. It then reads the controller's phase to see whether a connection was started.
 */
package com.bravinex.app.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.warp.ConnectionState;

import com.bravinex.app.WarpApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    private final WarpApp app = (WarpApp) RuntimeEnvironment.getApplication();

    private ConnectionState boot(boolean connectOnBoot, boolean enabled) {
        // commit() writes synchronously, so the receiver sees both values when it handles the
        // broadcast.
        app.getPrefs().prefs.edit().putBoolean("connect_on_boot", connectOnBoot).putBoolean("enabled", enabled).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is queued on the main looper, and idling it runs the receiver before the
        // phase is read.
        shadowOf(Looper.getMainLooper()).idle();
        return app.getController().state.getValue().phase;
    }

    @Test
    public void bootConnectsOnlyWhenBothSettingsAskAndConsentIsThere() {
        // A null prepare result means consent is already granted.
        ShadowVpnService.setPrepareResult(null);
        assertEquals(ConnectionState.Disconnected, boot(true, false));
        assertEquals(ConnectionState.Disconnected, boot(false, true));
        // Without VPN consent a receiver cannot ask for it.
        ShadowVpnService.setPrepareResult(new Intent());
        assertEquals(ConnectionState.Disconnected, boot(true, true));
        ShadowVpnService.setPrepareResult(null);
        // Any phase other than Disconnected passes, so the check does not depend on how far the
        // connection gets.
        assertNotEquals(ConnectionState.Disconnected, boot(true, true));
    }
}
