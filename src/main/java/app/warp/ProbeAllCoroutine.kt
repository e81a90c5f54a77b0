package app.warp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Probes run concurrently, one ExitProbe per AppItem entry; the results map each entry to its
 * latency in ms (-1 when unreachable), in entry order.
 */
class ProbeAllCoroutine(
    private val level: Int
) {
    // Probe every item in parallel on the IO dispatcher and keep the results that came back.
    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke(scope: CoroutineScope) =
        AppItem.entries.map { app ->
            scope.async(Dispatchers.IO, block = ExitProbe(app, level, null) as suspend CoroutineScope.() -> Pair<AppItem, Int>?)
        }.awaitAll().filterNotNull().toMap()

}
