package app.warp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Probes run concurrently, one per AppItem entry; results keep the entry order, and null probes
 * are dropped, so the list can be shorter.
 */
class ProbeAllCoroutine(
    private val level: Int
) {
    // Probe every item in parallel on the IO dispatcher and keep the results that came back.
    suspend operator fun invoke(scope: CoroutineScope) =
        AppItem.entries.map { app ->
            scope.async(Dispatchers.IO) { ProbeAppCoroutine(app, level)() }
        }.awaitAll().filterNotNull()

}
