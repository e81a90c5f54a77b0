/*
 * Makes the same single call as the refresh step, a controller stats refresh.
 */
package app.warp

class ResetCoroutine(
    private val controller: WarpController
) {
    suspend operator fun invoke() {
        controller.refreshStats()
    }

}
