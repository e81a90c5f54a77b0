/*
 * Readies the controller's engine, then starts SOCKS; exceptions reach the caller.
 */
package app.engine

import app.warp.WarpController

class EngineStartup(private val service: WarpController) {
    suspend fun start() {
        val engine = service.engine
        engine.ensureReady()
        service.startSocksWithFallback()
    }
}
