/*
 * Runs the tunnel connection. connect() starts the local engine, probes the exit through its SOCKS
 * port, and then starts a foreground VPN or proxy service. The callbacks onVpnConnected,
 * onProxyStarted and onDisconnected then set the final phase on the shared state flow.
 * checkTunnelHealth counts failed exit probes and launches a restart after two in a row. Byte
 * counters from onTrafficTotals become deltas under lock and are added to TrafficStore per day
 * once 30 s have passed since the last flush, or on disconnect. Every status change goes through
 * _state.update, and the readable detail text is kept in privateV4.
 */
package app.warp

import android.content.Context
import android.content.Intent
import android.util.Log
import app.engine.ChinaIpListFetch
import app.engine.PackageFilter
import com.bravinex.app.vpn.BraviNexProxyService
import com.bravinex.app.vpn.BraviNexVpnService
import app.warp.names.WarpUiState
import app.warp.names.copy
import com.bravinex.engine.UsqueEngine
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDate
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class WarpController(
    val app: Context,
    @JvmField val settings: ProxySettings
) {
    /**
     * SupervisorJob keeps one failed child from cancelling the rest of the scope. Work that blocks
     * (trace probes, sleeps) is wrapped in Dispatchers.IO by its callers, because this scope runs
     * on the main thread.
     */
    @JvmField val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Despite its name, this flag is the re-entry guard for connect(). The connecting alias
     * exposes the same flag.
     */
    private val healthCheckRunning = AtomicBoolean(false)
    /**
     * In this class it is only ever cleared, by stopHealthMonitor, so any fail or disconnect
     * resets it.
     */
    val connectAttempting = AtomicBoolean(false)

    /**
     * The engine gets the SOCKS port that settings holds when the controller is built.
     */
    @JvmField val engine = UsqueEngine(app, settings.socksPort)
    @JvmField val trafficStore = TrafficStore(app)

    private val _state = MutableStateFlow(
        WarpUiState(
            connectionState = ConnectionState.Disconnected,
            privateV4 = "",
            privateV6 = "",
            endpoint = "",
            nodeIp = "",
            accountMessage = "",
            needsAccountSetup = false,
            validationRequired = false,
            uploadTotalBytes = 0L,
            downloadTotalBytes = 0L,
            lastRefreshEpochMs = 0L,
            connectionMode = settings.connectionMode,
            socksPort = 0,
            officialProxyPort = 0
        )
    )
    /** The one state flow, reached under all three names; callers update it with compare-and-set. */
    @JvmField val state = _state
    @JvmField val mutableState = _state
    @JvmField val stateHolder = this
    @JvmField val flow = _state

    // The names the callers use for the members below.
    val connecting get() = healthCheckRunning
    val context get() = app
    suspend fun runConnect() = connectInternal()
    suspend fun probeWithFallback() = probeExit()
    suspend fun startSocksWithFallback() = startEngine()
    suspend fun refreshStats() = refreshExitInfo()
    /**
     * Runs on the caller's thread and can block for up to three probes with 2 s sleeps between
     * them, so it should be called off the main thread.
     */
    fun probeExitIp() = probeExitWithRetries()
    fun fetchExitInfo(viaSocks: Boolean) = fetchTrace(viaSocks)
    fun setStatus(phase: ConnectionState, detail: String) = setPhase(phase, detail)
    fun setError(message: String) = fail(message)
    fun cancelJobs() = stopHealthMonitor()
    fun disconnect(detail: String) = onDisconnected(detail)
    /**
     * Both disconnect and markDisconnected take the same path as onDisconnected.
     */
    fun markDisconnected(detail: String) = onDisconnected(detail)
    fun onAppsConnected() = onVpnConnected()
    fun onCoexistStarted(socksPort: Int, httpPort: Int, systemProxySet: Boolean) = onProxyStarted(socksPort, httpPort, systemProxySet)

    /** Restarts the tunnel in scope while connected (self-heal, or a changed setting). */
    fun postRecoveryNotice(reason: String, doneDetail: String, label: String) {
        scope.launch { RestartCoroutine(this@WarpController, reason, doneDetail, label)() }
    }

    /**
     * Guards the five traffic-accounting fields below, which onTrafficTotals, resetTraffic and
     * onDisconnected reach from different threads.
     */
    private val lock = Any()

    // Last raw counter values reported by the tunnel, used to compute deltas.
    private var lastRxTotal = 0L
    private var lastTxTotal = 0L
    private var pendingRxBytes = 0L
    private var pendingTxBytes = 0L
    private var lastFlushMillis = 0L

    private var healthJob: Job? = null
    /**
     * Counts consecutive failed health probes. A healthy probe, startHealthMonitor or
     * stopHealthMonitor sets it back to 0.
     */
    var healthFailures = 0

    fun connect() {
        // A second connect() while one is still running, or while the state reports busy, is
        // ignored. The finally block clears the flag even if connectInternal throws or is
        // cancelled.
        if (!_state.value.isBusy() && healthCheckRunning.compareAndSet(false, true)) {
            scope.launch {
                try {
                    connectInternal()
                } finally {
                    healthCheckRunning.set(false)
                }
            }
        }
    }

    private suspend fun connectInternal() {
        val mode = settings.connectionMode
        _state.update { it.copy(connectionMode = mode) }
        if (mode == ConnectionMode.APPS) {
            // Apps mode needs at least one of the known app packages to be installed; if none is,
            // the connection fails before the engine is touched.
            if (PackageFilter.filterInstalledPackages(app, PackageFilter.knownAppPackages.toSet()).isEmpty()) {
                fail("\u672a\u5b89\u88c5 Twitter/X\u3001YouTube \u6216 Chrome\uff0c\u65e0\u6cd5\u4f7f\u7528\u300c\u5206\u5e94\u7528\u300d\u6a21\u5f0f")
                return
            }
        }
        // Preparing is replaced straight away by StartingEngine, so it is seen only by collectors
        // that catch the brief intermediate value.
        setPhase(ConnectionState.Preparing, "Preparing\u2026")
        setPhase(
            ConnectionState.StartingEngine,
            if (settings.prefs.getBoolean("usque_prefer_http2", false)) "Starting usque (HTTP/2)\u2026"
            else "Starting usque (QUIC/MASQUE)\u2026"
        )
        try {
            engine.ensureReady()
            setPhase(ConnectionState.StartingEngine, "Probing WARP exit via SOCKS\u2026")
            // probeExit starts the engine itself, and may switch settings.exitNode to direct
            // before probing again.
            val probe = probeExit()
            if (!probe.isWarp()) {
                // The engine is stopped before failing so a SOCKS port that does not pass isWarp()
                // is not left running.
                engine.stop()
                fail(probe.error ?: "WARP \u672a\u751f\u6548\uff08\u51fa\u53e3\u63a2\u6d4b\u5931\u8d25\uff09")
                return
            }
            Log.i(TAG, "pre-VPN WARP ok ip=${probe.ip} loc=${probe.loc} colo=${probe.colo} warp=${probe.warp}")
            // needsAccountSetup is set to true here without checking isWarp() again, because only
            // a probe that passed it reaches this point.
            _state.update {
                it.copy(
                    privateV6 = probe.ip,
                    endpoint = probe.loc,
                    nodeIp = probe.colo,
                    accountMessage = probe.warp,
                    needsAccountSetup = true
                )
            }
            // The China list is refreshed through the SOCKS port that just proved to exit via WARP.
            scope.launch(Dispatchers.IO) { ChinaIpListFetch(settings.socksPort, app).fetch() }
        } catch (e: Exception) {
            Log.e(TAG, "engine failed", e)
            // A blank exception message falls back to the class name, and the text is cut to 280
            // characters before it is shown.
            val message = e.message?.takeIf { it.isNotBlank() } ?: e.javaClass.simpleName
            fail(message.take(280))
            return
        }
        // Mode ordinal 1 runs only the local proxies; ordinals 0 and 2 use the system VPN.
        when (mode.ordinal) {
            1 -> {
                setPhase(ConnectionState.EstablishingVpn, "Starting local SOCKS/HTTP (no system VPN)\u2026")
                val intent = Intent(app, BraviNexProxyService::class.java)
                    .setAction("com.bravinex.app.proxy.CONNECT")
                app.startForegroundService(intent)
            }
            0, 2 -> {
                setPhase(ConnectionState.EstablishingVpn, "Establishing system VPN\u2026")
                val intent = Intent(app, BraviNexVpnService::class.java).setAction("com.bravinex.app.vpn.CONNECT")
                app.startForegroundService(intent)
            }
        }
    }

    private fun probeExitWithRetries(): WarpProbe {
        if (!engine.isRunning()) {
            return ExitProbe(reachable = false, error = "usque/MASQUE not running")
        }
        // The loop allows at most three probes in total. It stops early once isWarp() passes or
        // the engine stops running.
        var probe = fetchTrace(true)
        var attempt = 1
        while (true) {
            val loc = probe.loc
            val warp = probe.warp
            if (probe.isWarp() || attempt >= 3 || !engine.isRunning()) {
                break
            }
            Log.w(TAG, "exit probe attempt $attempt failed (warp=$warp loc=$loc); retrying\u2026")
            try {
                // An interrupt only cuts the wait short; the next probe still runs.
                Thread.sleep(2000L)
            } catch (_: InterruptedException) {
            }
            probe = fetchTrace(true)
            attempt++
        }
        // Reachable but not routed through WARP counts as a failure.
        if (!probe.isWarp() && probe.reachable) {
            probe = probe.copy(
                error = "\u96a7\u9053\u672a\u8d70 WARP\uff08loc=${probe.loc} colo=${probe.colo} warp=${probe.warp} ip=${probe.ip}\uff09\u2014 \u89c6\u4e3a\u5931\u8d25"
            )
        }
        return probe
    }

    suspend fun checkTunnelHealth() {
        // fetchTrace does blocking HTTP, so the probe runs on IO, while the state changes happen
        // back in the scope's context.
        val healthy = withContext(Dispatchers.IO) { fetchTrace(true).isWarp() }
        if (healthy) {
            val hadFailures = healthFailures > 0
            healthFailures = 0
            // A healthy probe while Reconnecting completes the recovery. A healthy probe after
            // earlier failures while still Connected only refreshes the exit fields.
            if (_state.value.connectionState == ConnectionState.Reconnecting) {
                setPhase(ConnectionState.Connected, "\u96a7\u9053\u5df2\u6062\u590d")
                refreshExitInfo()
            } else if (hadFailures && _state.value.connectionState == ConnectionState.Connected) {
                refreshExitInfo()
            }
        } else {
            healthFailures++
            Log.w(TAG, "tunnel health fail #$healthFailures (usque=${engine.isRunning()})")
            // The first failure only shows its count as "1/2" while Connected. On the second and
            // each later consecutive failure, a restart is launched if the state is Connected or
            // Reconnecting.
            if (healthFailures >= 2) {
                if (isConnectedOrReconnecting()) {
                    postRecoveryNotice(
                        "\u96a7\u9053\u5f02\u5e38\uff0c\u6b63\u5728\u81ea\u6108\u2026",
                        "\u5df2\u81ea\u6108",
                        "\u81ea\u6108"
                    )
                }
            } else if (_state.value.connectionState == ConnectionState.Connected) {
                _state.update {
                    it.copy(
                        privateV4 = "\u51fa\u53e3\u63a2\u6d4b\u5931\u8d25 \u2014 \u5c06\u81ea\u52a8\u91cd\u8bd5\uff08$healthFailures/2\uff09"
                    )
                }
            }
        }
    }

    /**
     * The caller must hold lock: onTrafficTotals and onDisconnected both do. The pending counters
     * are cleared and the flush time is reset even when there was nothing to write.
     */
    private fun flushTraffic() {
        val rx = pendingRxBytes
        // A cheap check runs before taking the store's monitor and is repeated inside it.
        if (rx > 0L || pendingTxBytes > 0L) {
            val tx = pendingTxBytes
            synchronized(trafficStore) {
                if (rx > 0L || tx > 0L) {
                    // All days are read, today's entry is changed, and the whole map is written
                    // back. For example, a stored 5000/800 plus pending 1000/200 becomes
                    // 6000/1000.
                    val days = LinkedHashMap(trafficStore.readAll())
                    // Bytes are credited to the local date at flush time, so traffic from just
                    // before midnight can land on the next day.
                    val today = LocalDate.now().format(TrafficStore.isoDateFormatter)
                    val current = days[today] ?: DailyTraffic(today, 0L, 0L)
                    days[today] = DailyTraffic(today, current.rxBytes + rx, current.txBytes + tx)
                    trafficStore.writeAll(days)
                }
            }
        }
        pendingRxBytes = 0L
        pendingTxBytes = 0L
        lastFlushMillis = System.currentTimeMillis()
    }

    private fun fail(message: String) {
        // The monitor is stopped first so a pending health check cannot launch a restart after the
        // Error state is set.
        stopHealthMonitor()
        _state.update { it.copy(connectionState = ConnectionState.Error, privateV4 = message) }
        settings.wasConnected = false
    }

    fun onProxyStarted(socksPort: Int, httpPort: Int, systemProxySet: Boolean) {
        val now = System.currentTimeMillis()
        // Resets the counter baseline so that the first totals of the new session count from zero.
        resetTraffic()
        val proxyNote = if (systemProxySet) "\u7cfb\u7edf\u4ee3\u7406\u5df2\u5199\u5165"
        else "\u7cfb\u7edf\u4ee3\u7406\u672a\u6388\u6743\uff08adb pm grant \u2026 WRITE_SECURE_SETTINGS\uff09"
        _state.update {
            it.copy(
                connectionState = ConnectionState.Connected,
                privateV4 = "\u5171\u5b58 \u00b7 SOCKS :$socksPort \u00b7 HTTP :$httpPort \u00b7 $proxyNote",
                lastRefreshEpochMs = if (it.lastRefreshEpochMs == 0L) now else it.lastRefreshEpochMs,
                connectionMode = ConnectionMode.COEXIST,
                socksPort = httpPort,
                officialProxyPort = socksPort
            )
        }
        settings.wasConnected = true
        startHealthMonitor()
        scope.launch { refreshExitInfo() }
    }

    fun onTrafficTotals(txTotal: Long, rxTotal: Long) {
        synchronized(lock) {
            // Tunnel counters are cumulative, so only the increase is added. For example, last
            // 10_000 and now 12_500 adds 2_500. A counter that drops, such as after an engine
            // restart, adds 0 and becomes the new baseline.
            val rxDelta = (rxTotal - lastRxTotal).coerceAtLeast(0L)
            val txDelta = (txTotal - lastTxTotal).coerceAtLeast(0L)
            lastRxTotal = rxTotal
            lastTxTotal = txTotal
            if (rxDelta > 0L || txDelta > 0L) {
                pendingRxBytes += rxDelta
                pendingTxBytes += txDelta
                // Writes to storage happen at most once every 30 s while traffic flows.
                if (System.currentTimeMillis() - lastFlushMillis >= 30000L) {
                    flushTraffic()
                }
            }
        }
        // The UI shows the raw totals, and this update is done outside lock.
        _state.update { it.copy(uploadTotalBytes = txTotal, downloadTotalBytes = rxTotal) }
    }

    fun onVpnConnected() {
        val now = System.currentTimeMillis()
        // Done before setting Connected so that totals from an earlier session do not produce a
        // huge first delta.
        resetTraffic()
        _state.update {
            // The detail shown depends on the current settings mode, not on the mode that
            // connectInternal recorded.
            val detail = when (settings.connectionMode) {
                ConnectionMode.APPS -> "Connected \u2014 Twitter/YouTube/Chrome via WARP"
                else -> "Connected \u2014 verifying WARP exit\u2026"
            }
            it.copy(
                connectionState = ConnectionState.Connected,
                privateV4 = detail,
                lastRefreshEpochMs = if (it.lastRefreshEpochMs == 0L) now else it.lastRefreshEpochMs,
                connectionMode = settings.connectionMode,
                socksPort = 0,
                officialProxyPort = settings.socksPort
            )
        }
        settings.wasConnected = true
        startHealthMonitor()
        scope.launch { refreshExitInfo() }
    }

    fun onDisconnected(detail: String) {
        stopHealthMonitor()
        // Pending bytes are saved before the UI totals are zeroed, so the last partial interval is
        // not lost.
        synchronized(lock) {
            flushTraffic()
        }
        _state.update {
            it.copy(
                connectionState = ConnectionState.Disconnected,
                privateV4 = detail,
                needsAccountSetup = false,
                uploadTotalBytes = 0L,
                downloadTotalBytes = 0L,
                lastRefreshEpochMs = 0L,
                socksPort = 0,
                officialProxyPort = 0
            )
        }
        settings.wasConnected = false
    }

    private fun fetchTrace(viaSocks: Boolean): WarpProbe {
        // Without a running engine, a SOCKS probe has nothing to connect through, so it returns
        // unreachable at once.
        if (viaSocks && !engine.isRunning()) {
            return ExitProbe(reachable = false, error = "usque/MASQUE not running")
        }
        var lastError = "empty exit ip from cdn-cgi/trace"
        // The setting "trace_endpoints" (space-separated) replaces the list, e.g. in tests.
        for (endpoint in settings.prefs.getString("trace_endpoints", null)?.split(' ') ?: listOf(
            "https://cloudflare.com/cdn-cgi/trace",
            "https://1.1.1.1/cdn-cgi/trace",
            "https://1.0.0.1/cdn-cgi/trace",
            "http://1.1.1.1/cdn-cgi/trace"
        )) {
            try {
                val url = URL(endpoint)
                val connection = if (viaSocks) {
                    url.openConnection(engine.socksProxy()) as HttpURLConnection
                } else {
                    url.openConnection() as HttpURLConnection
                }
                connection.connectTimeout = 8000
                connection.readTimeout = 8000
                connection.requestMethod = "GET"
                connection.instanceFollowRedirects = true
                val body = try {
                    connection.inputStream.bufferedReader().use { it.readText() }
                } finally {
                    connection.disconnect()
                }
                // Trace output is one "key=value" pair per line.
                val fields = body.lineSequence()
                    .mapNotNull { line ->
                        val eq = line.indexOf('=')
                        if (eq <= 0) null else line.substring(0, eq).trim() to line.substring(eq + 1).trim()
                    }
                    .toMap()
                val ip = fields["ip"] ?: ""
                val loc = fields["loc"] ?: ""
                val colo = fields["colo"] ?: ""
                val warp = fields["warp"] ?: ""
                // A reply with a blank ip moves on to the next endpoint and does not replace
                // lastError. So if every endpoint answers without an ip, the default message is
                // returned.
                if (ip.isNotBlank()) {
                    return ExitProbe(true, ip, loc, colo, warp)
                }
            } catch (e: Exception) {
                lastError = e.message ?: e.javaClass.simpleName
            }
        }
        return ExitProbe(reachable = false, error = lastError)
    }

    private suspend fun refreshExitInfo() {
        withContext(Dispatchers.IO) {
            val probe = fetchTrace(true)
            // An unreachable probe leaves the previous exit fields as they were instead of
            // blanking them.
            if (probe.reachable) {
                _state.update {
                    it.copy(
                        privateV6 = probe.ip,
                        endpoint = probe.loc,
                        nodeIp = probe.colo,
                        accountMessage = probe.warp,
                        needsAccountSetup = probe.isWarp()
                    )
                }
            }
        }
    }

    private fun resetTraffic() {
        synchronized(lock) {
            lastRxTotal = 0L
            lastTxTotal = 0L
            pendingRxBytes = 0L
            pendingTxBytes = 0L
            lastFlushMillis = System.currentTimeMillis()
        }
    }

    private fun selfHeal(progressDetail: String, doneDetail: String, label: String) {
        scope.launch {
            setPhase(ConnectionState.Reconnecting, progressDetail)
            try {
                engine.stop()
                startEngine()
                setPhase(ConnectionState.Connected, doneDetail)
            } catch (e: Exception) {
                fail("$label: ${e.message ?: e.javaClass.simpleName}")
            }
        }
    }

    private suspend fun probeExit(): WarpProbe {
        // startEngine may already have switched to direct after an exception. In that case the
        // fallback below does not run, because settings.exitNode already reads direct.
        startEngine()
        val probe = withContext(Dispatchers.IO) { probeExitWithRetries() }
        if (probe.isWarp()) {
            return probe
        }
        val node = settings.exitNode
        // A node that is blank, "direct" or "none" (in any letter case) is treated as already
        // direct, so there is nothing to fall back to.
        if (node.isBlank() || node.equals("direct", ignoreCase = true) || node.equals("none", ignoreCase = true)) {
            return probe
        }
        Log.w(TAG, "Exit probe failed on custom node, auto-falling back to Direct\u2026")
        setDetail("\u8282\u70b9\u63a2\u6d4b\u5931\u8d25\uff0c\u81ea\u52a8\u56de\u9000\u81f3\u76f4\u8fde\u8282\u70b9\u2026")
        engine.stop()
        // Because the change is made in settings, later starts also use direct until the node is
        // changed again.
        settings.exitNode = "direct"
        startEngine()
        return withContext(Dispatchers.IO) { probeExitWithRetries() }
    }

    private suspend fun startEngine() {
        try {
            val preferHttp2 = settings.prefs.getBoolean("usque_prefer_http2", false)
            val node = settings.exitNode
            // The DNS list is passed only when the adguard_dns pref is on; otherwise an empty list
            // is passed.
            val dns = if (settings.prefs.getBoolean("adguard_dns", false)) ProxySettings.dnsServers as List<String> else emptyList()
            engine.startSocks(preferHttp2, node, dns)
        } catch (e: Exception) {
            val node = settings.exitNode
            // A failure on a direct node is rethrown to the caller. A custom node gets one retry
            // with an empty node, and an exception from that retry propagates.
            if (node.isBlank() || node.equals("direct", ignoreCase = true) || node.equals("none", ignoreCase = true)) {
                throw e
            }
            Log.w(TAG, "Custom exit node failed (${e.message}), auto-falling back to Direct Anycast\u2026")
            setDetail("\u8282\u70b9\u65e0\u54cd\u5e94\uff0c\u81ea\u52a8\u56de\u9000\u81f3\u76f4\u8fde\u8282\u70b9\u2026")
            settings.exitNode = "direct"
            val prefs = settings.prefs
            val preferHttp2 = prefs.getBoolean("usque_prefer_http2", false)
            val dns = if (prefs.getBoolean("adguard_dns", false)) ProxySettings.dnsServers as List<String> else emptyList()
            engine.startSocks(preferHttp2, "", dns)
        }
    }

    /**
     * Cancelling the old job keeps only one monitor loop (MonitorCoroutine) running. The first check
     * comes 15 s after connecting.
     */
    fun startHealthMonitor() {
        healthJob?.cancel()
        // Resetting the counter keeps failures from an earlier session from counting toward the
        // two-failure restart threshold.
        healthFailures = 0
        healthJob = scope.launch { MonitorCoroutine(this@WarpController)() }
    }

    fun isConnectedOrReconnecting(): Boolean {
        val current = _state.value.connectionState
        return current == ConnectionState.Connected || current == ConnectionState.Reconnecting
    }

    private fun stopHealthMonitor() {
        healthJob?.cancel()
        healthJob = null
        healthFailures = 0
        // Clearing this here means any path that stops monitoring (fail or disconnect) also clears
        // the attempt flag.
        connectAttempting.set(false)
    }

    private fun setDetail(detail: String) {
        _state.update { it.copy(privateV4 = detail) }
    }

    /**
     * Each call replaces both the phase and the detail text in one atomic update, so collectors
     * never see a new phase with the old detail.
     */
    private fun setPhase(phase: ConnectionState, detail: String) {
        _state.update { it.copy(connectionState = phase, privateV4 = detail) }
    }

    private companion object {
        const val TAG = "WarpController"
    }
}
