/*
 * Reconnects in place: stops and re-readies the engine, probes the exit, and records either
 * Connected with exit details or a Reconnecting retry message. The connectAttempting flag keeps
 * restarts exclusive, and healthFailures goes to 0 at the start and to 1 on any failure.
 */
package app.warp

import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update

class RestartCoroutine(
    private val controller: WarpController,
    private val reason: String,
    private val label2: String,
    private val name: String
) {
    suspend operator fun invoke() {
        // Only one attempt runs at a time; a second caller returns at once without changing state.
        if (!controller.connectAttempting.compareAndSet(false, true)) {
            Log.i("WarpController", "restart skipped: already in progress"); return
        }
        controller.healthFailures = 0
        try {
            controller.setStatus(ConnectionState.Reconnecting, reason)
            controller.engine.stop()
            controller.engine.ensureReady()
            val r = controller.probeWithFallback()
            // If the controller left Connected or Reconnecting during the probe, the result is
            // dropped instead of overwriting the newer state.
            if (!controller.isConnectedOrReconnecting()) return
            if (r.isWarpActive) {
                Log.i("WarpController", "$label2 ip=${r.ip} loc=${r.loc} warp=${r.warp}")
                controller.state.update {
                    it.copy(
                        phase = ConnectionState.Connected,
                        detail = "$label2 · ${r.loc}/${r.colo} · WARP ${r.warp} · ${r.ip}",
                        exitIp = r.ip, exitLoc = r.loc, exitColo = r.colo,
                        exitWarp = r.warp, exitViaTunnel = true)
                }
            } else {
                Log.w("WarpController", "$name probe failed: ${r.error}")
                controller.setStatus(ConnectionState.Reconnecting, "${name}未完全成功，稍后重试 — ${r.error ?: "出口异常"}")
                controller.healthFailures = 1
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so it still propagates; the finally block still clears the
            // flag.
            if (e is CancellationException) throw e
            if (!controller.isConnectedOrReconnecting()) return
            Log.e("WarpController", "$name failed", e)
            controller.setStatus(ConnectionState.Reconnecting,
                "${name}失败，稍后重试 — ${(e.message ?: e.javaClass.simpleName).take(120)}")
            controller.healthFailures = 1
        } finally {
            controller.connectAttempting.set(false)
        }
    }

}
