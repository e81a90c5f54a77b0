/*
 * Quick Settings tile that shows and toggles the connection. Both the display and the toggle count
 * the link as up when any one of three things holds: the controller's UI state says connected, the
 * VPN service reports active, or the proxy service's proxyActive flag is set. A click connects
 * when none of these hold and disconnects otherwise, then redraws the tile.
 */
package com.bravinex.app.tile;

import app.warp.DisconnectCoroutine;
import app.warp.WarpController;
import app.warp.WarpUiState;


import android.app.PendingIntent;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.bravinex.app.MainActivity;
import com.bravinex.app.R;
import com.bravinex.app.WarpApp;
import com.bravinex.app.vpn.BraviNexProxyService;
import com.bravinex.app.vpn.BraviNexVpnService;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.flow.StateFlow;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class WarpTileService extends TileService {
    public final void refreshTile() {
        Tile qsTile = getQsTile();
        if (qsTile == null) {
            return;
        }
        WarpApp warpApp = WarpApp.instance;
        WarpApp app = WarpApp.instance;
        boolean active = true;
        if (!((WarpUiState) ((StateFlow) app.getController().stateHolder.flow).getValue()).isConnected() && !BraviNexVpnService.Companion.isActive() && !BraviNexProxyService.proxyActive) {
            active = false;
        }
        // 2 and 1 are Tile.STATE_ACTIVE and Tile.STATE_INACTIVE.
        qsTile.setState(active ? 2 : 1);
        qsTile.setLabel(getString(R.string.warp_tile_label));
        // Tile subtitles exist only from API 29.
        if (Build.VERSION.SDK_INT >= 29) {
            qsTile.setSubtitle(getString(active ? R.string.emu_connected : R.string.emu_disconnected));
        }
        qsTile.updateTile();
    }

    @Override // android.service.quicksettings.TileService
    public final void onClick() {
        WarpApp warpApp = WarpApp.instance;
        WarpController controller = WarpApp.instance.getController();
        if (!((WarpUiState) ((StateFlow) controller.stateHolder.flow).getValue()).isConnected() && !BraviNexVpnService.Companion.isActive() && !BraviNexProxyService.proxyActive) {
            // Only VPN mode needs user consent. While that consent is still needed, prepare
            // returns an Intent, so the app is opened to ask for it instead of connecting.
            Intent vpnPrep = controller.settings.getConnectionMode().isVpnMode() ? VpnService.prepare(this) : null;
            if (vpnPrep != null) {
                Intent openApp = new Intent(this, (Class<?>) MainActivity.class).addFlags(268435456);
                Intrinsics.checkNotNullExpressionValue(openApp, "addFlags(...)");
                // From API 34 the tile must start the activity through a PendingIntent; the flags
                // make it immutable and update any existing one.
                if (Build.VERSION.SDK_INT >= 34) {
                    startActivityAndCollapse(PendingIntent.getActivity(this, 0, openApp, 67108864 | 134217728));
                } else {
                    startActivityAndCollapse(openApp);
                }
            } else {
                controller.connect();
            }
        } else {
            // Disconnecting runs as a coroutine on the controller's scope, so onClick returns
            // without waiting for it to finish.
            BuildersKt.launch(controller.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new DisconnectCoroutine(controller).invoke((kotlin.coroutines.Continuation) c));
        }
        // The tile is redrawn at once, so it reflects the state at this moment, which may come
        // before the disconnect has finished.
        refreshTile();
    }

    @Override // android.service.quicksettings.TileService
    public final void onStartListening() {
        super.onStartListening();
        refreshTile();
    }
}
