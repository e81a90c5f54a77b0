/*
 * Hands off entirely to the controller's stats refresh and keeps no state of its own.
 */
package app.warp

class RefreshCoroutine(
    private val controller: WarpController
) {
    suspend operator fun invoke() {
        controller.refreshStats()
    }

}
