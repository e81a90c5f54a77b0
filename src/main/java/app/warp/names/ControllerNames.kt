package app.warp.names

import app.warp.ConnectionState
import app.warp.RoutingMode

/*
 * The state under WarpController's own names (privateV4 is the detail, privateV6/endpoint/nodeIp/
 * accountMessage the exit's ip/loc/colo/warp), handed on to the Java WarpUiState. Apart from
 * app.warp, since the model's own copy takes the same types.
 */

private typealias UiState = app.warp.WarpUiState

fun WarpUiState(
    connectionState: ConnectionState, privateV4: String, privateV6: String, endpoint: String, nodeIp: String,
    accountMessage: String, needsAccountSetup: Boolean, validationRequired: Boolean, uploadTotalBytes: Long,
    downloadTotalBytes: Long, lastRefreshEpochMs: Long, connectionMode: RoutingMode, socksPort: Int, officialProxyPort: Int
) = UiState(connectionState, privateV4, privateV6, endpoint, nodeIp, accountMessage, needsAccountSetup, validationRequired,
    uploadTotalBytes, downloadTotalBytes, lastRefreshEpochMs, connectionMode, socksPort, officialProxyPort)

fun app.warp.WarpUiState.copy(
    connectionState: ConnectionState = phase, privateV4: String = detail, privateV6: String = exitIp, endpoint: String = exitLoc,
    nodeIp: String = exitColo, accountMessage: String = exitWarp, needsAccountSetup: Boolean = exitViaTunnel,
    validationRequired: Boolean = exitProbing, uploadTotalBytes: Long = txBytes, downloadTotalBytes: Long = rxBytes,
    lastRefreshEpochMs: Long = connectedSinceMs, connectionMode: RoutingMode = this.connectionMode,
    socksPort: Int = httpProxyPort, officialProxyPort: Int = this.socksPort
) = UiState(connectionState, privateV4, privateV6, endpoint, nodeIp, accountMessage, needsAccountSetup, validationRequired,
    uploadTotalBytes, downloadTotalBytes, lastRefreshEpochMs, connectionMode, socksPort, officialProxyPort)

