/*
 * Checks tunnel health in an endless loop: after a 15 s initial wait, it checks every 30 s while
 * the phase is Connected or Reconnecting.
 */
package app.warp

import kotlinx.coroutines.delay

class MonitorCoroutine(
    private val controller: WarpController
) {
    suspend operator fun invoke() {
        delay(15_000)
        while (true) {
            val phase = controller.state.value.phase
            if ((phase == ConnectionState.Connected || phase == ConnectionState.Reconnecting)
                && !controller.connectAttempting.get()) {
                controller.checkTunnelHealth()
            }
            delay(30_000)
        }
    }

}
