/*
 * Stops the engine of the app-wide WarpApp controller; a thrown exception comes back as a failed
 * Result instead.
 */
package app.engine

import com.bravinex.app.WarpApp
import kotlinx.coroutines.CoroutineScope

class EngineShutdown(private val scope: CoroutineScope) {
    @JvmName("shutdown")
    suspend fun shutdown(): Result<Unit> = kotlin.runCatching {
        val warpApp = WarpApp.instance
        val engine = warpApp.controller.engine
        engine.stop()
    }
}
