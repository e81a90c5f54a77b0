/*
 * Readies the controller's engine, then starts SOCKS; exceptions reach the caller.
 */
package app.engine

import app.warp.WarpController

class EngineBoot(private val service: WarpController) {
    suspend fun boot() {
        val engine = service.engine
        engine.ensureReady()
        service.startSocksWithFallback()
    }
}
