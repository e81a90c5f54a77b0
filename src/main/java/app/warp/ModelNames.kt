package app.warp

/*
 * WarpController is written against other names than the Java model it drives; these hand each
 * of them on to the model's own member.
 */

typealias ConnectionMode = RoutingMode

private typealias UiState = WarpUiState

/** The state under the model's own names, as RestartCoroutine copies it. */
fun WarpUiState.copy(
    phase: ConnectionState = this.phase, detail: String = this.detail, exitIp: String = this.exitIp,
    exitLoc: String = this.exitLoc, exitColo: String = this.exitColo, exitWarp: String = this.exitWarp,
    exitViaTunnel: Boolean = this.exitViaTunnel, exitProbing: Boolean = this.exitProbing, txBytes: Long = this.txBytes,
    rxBytes: Long = this.rxBytes, connectedSinceMs: Long = this.connectedSinceMs,
    connectionMode: RoutingMode = this.connectionMode, httpProxyPort: Int = this.httpProxyPort, socksPort: Int = this.socksPort
) = UiState(phase, detail, exitIp, exitLoc, exitColo, exitWarp, exitViaTunnel, exitProbing, txBytes, rxBytes,
    connectedSinceMs, connectionMode, httpProxyPort, socksPort)

val WarpUiState.connectionState get() = phase
val WarpUiState.lastRefreshEpochMs get() = connectedSinceMs
fun WarpUiState.isBusy() = isActive()

/** The exit probe under the controller's names: reachable is fetched. */
fun ExitProbe(reachable: Boolean, ip: String = "", loc: String = "", colo: String = "", warp: String = "", error: String? = null) =
    WarpProbe(reachable, ip, loc, colo, warp, error)

val WarpProbe.reachable get() = fetched
fun WarpProbe.isWarp() = isWarpActive()
fun WarpProbe.copy(error: String?) = WarpProbe(fetched, ip, loc, colo, warp, error)

/** The exit node is the NAT64 prefix setting; wasConnected is "enabled", which the boot receiver reads. */
var ProxySettings.exitNode: String
    get() = nat64Prefix
    set(value) { nat64Prefix = value }
var ProxySettings.wasConnected: Boolean
    get() = prefs.getBoolean("enabled", false)
    set(value) = setEnabled(value)

/** A day's traffic under the controller's argument order (rx before tx). */
fun DailyTraffic(day: String, rxBytes: Long, txBytes: Long) = DayUsage(day, txBytes, rxBytes)

@Suppress("UNCHECKED_CAST")
fun TrafficStore.readAll() = loadDays() as Map<String, DayUsage>
fun TrafficStore.writeAll(days: LinkedHashMap<String, DayUsage>) = saveDays(days)
