/*
 * Exercises the quick-settings tile against the app's shared controller. A click while idle starts
 * a connection, and a click while connected disconnects and starts a service with a DISCONNECT
 * action. onStartListening refreshes the tile's state and subtitle from the controller's phase.
 */
package com.bravinex.app.tile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.service.quicksettings.Tile;

import app.warp.ConnectionState;
import app.warp.WarpController;

import com.bravinex.app.WarpApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class WarpTileServiceTest {
    private final WarpApp app = (WarpApp) RuntimeEnvironment.getApplication();

    private ConnectionState phase() {
        // Idles the main looper first so state updates posted there are applied before the phase
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return app.getController().state.getValue().phase;
    }

    private void await(ConnectionState phase) throws InterruptedException {
        // Polls up to 1500 times at 20 ms each, about 30 seconds, because the connection work
        // completes outside the test thread. The assert afterwards reports the phase actually
        // reached.
        for (int i = 0; i < 1500 && phase() != phase; i++) {
            Thread.sleep(20);
        }
        assertEquals(phase, phase());
    }

    @Test
    public void clickTogglesTheConnection() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        WarpController controller = app.getController();
        WarpTileService tile = Robolectric.buildService(WarpTileService.class).create().get();
        // The tile syncs from the controller only in onStartListening, so the test calls it again
        // after each change.
        tile.onStartListening();
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());

        tile.onClick();
        // With consent there, the click connects (no engine here, so it ends in an error).
        assertNotEquals(ConnectionState.Disconnected, phase());
        await(ConnectionState.Error);

        // No real connection can succeed here, so the controller is moved into its connected phase
        // through this callback.
        controller.onAppsConnected();
        tile.onStartListening();
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        assertEquals("Connected", tile.getQsTile().getSubtitle());
        tile.onClick();
        await(ConnectionState.Disconnected);
        // The shadow records started-service intents instead of delivering them, so the disconnect
        // request can be inspected here.
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals("com.bravinex.app.vpn.DISCONNECT", stop.getAction());
        tile.onStartListening();
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
    }
}
