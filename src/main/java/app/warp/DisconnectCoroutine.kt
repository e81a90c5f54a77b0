/*
 * Stops a connection: cancels the controller's jobs, shows a Stopping status, sends disconnect
 * actions to the VPN and proxy services, stops the engine, then marks the controller disconnected.
 */
package app.warp

import android.content.Intent
import com.bravinex.app.vpn.BraviNexProxyService
import com.bravinex.app.vpn.BraviNexVpnService

class DisconnectCoroutine(
    private val controller: WarpController
) {
    suspend operator fun invoke() {
        controller.cancelJobs()
        controller.setStatus(ConnectionState.Stopping, "Disconnecting…")
        val context = controller.context
        // Each service gets its own disconnect action through startService rather than being
        // stopped directly.
        val vpnIntent = Intent(context, BraviNexVpnService::class.java).setAction("com.bravinex.app.vpn.DISCONNECT")
        val proxyIntent = Intent(context, BraviNexProxyService::class.java).setAction("com.bravinex.app.proxy.DISCONNECT")
        // Failures while stopping are ignored so the controller always ends up disconnected.
        runCatching { context.startService(vpnIntent) }
        runCatching { context.startService(proxyIntent) }
        runCatching { controller.engine.stop() }
        controller.markDisconnected("Disconnected")
    }

}
