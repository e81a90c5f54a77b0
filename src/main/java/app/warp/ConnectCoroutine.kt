/*
 * Runs the controller's connect step and always clears its connecting flag afterwards.
 */
package app.warp

class ConnectCoroutine(
    private val controller: WarpController
) {
    suspend operator fun invoke() {
        try {
            controller.runConnect()
        } finally {
            controller.connecting.set(false)
        }
    }

}
