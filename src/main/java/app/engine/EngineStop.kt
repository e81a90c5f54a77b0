/*
 * Stops the engine of the app-wide WarpApp controller; a thrown exception comes back as a failed
 * Result instead.
 */
package app.engine

import com.bravinex.app.WarpApp
import kotlinx.coroutines.CoroutineScope

class EngineStop(private val scope: CoroutineScope) {
    @JvmName("stop")
    suspend fun stop(): Result<Unit> = kotlin.runCatching {
        val warpApp = WarpApp.instance
        val engine = warpApp.controller.engine
        engine.stop()
    }
}
