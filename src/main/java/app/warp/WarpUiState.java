/*
 * Immutable snapshot of the connection screen's data: phase and detail text, exit ip, location,
 * colo and warp, whether the exit goes through the tunnel, whether a probe is running, both byte
 * counters, connect time, routing mode and both proxy ports. Changes go through copy, which builds
 * a whole new object. equals and hashCode cover all fourteen fields. isActive and isConnected
 * derive their answers from phase alone.
 */
package app.warp;

public final class WarpUiState {
    public final RoutingMode connectionMode;
    public final long connectedSinceMs;
    public final String detail;
    public final boolean exitProbing;
    public final String exitWarp;
    public final String exitLoc;
    public final String exitIp;
    public final String exitColo;
    public final boolean exitViaTunnel;
    public final int httpProxyPort;
    public final ConnectionState phase;
    public final long rxBytes;
    public final int socksPort;
    public final long txBytes;

    /**
     * Arguments run phase, detail, ip, loc, colo, warp, via-tunnel, probing, tx, rx, since, mode,
     * http port, socks port. This order differs from the field order, and same-typed arguments
     * swapped by mistake still compile.
     */
    public WarpUiState(ConnectionState connectionState, String str, String str2, String str3, String str4, String str5, boolean z, boolean z2, long j, long j2, long j3, RoutingMode routingMode, int i, int i2) {
        m1.h_2.e(connectionState, "phase");
        m1.h_2.e(str, "detail");
        m1.h_2.e(str2, "exitIp");
        m1.h_2.e(str3, "exitLoc");
        m1.h_2.e(str4, "exitColo");
        m1.h_2.e(str5, "exitWarp");
        m1.h_2.e(routingMode, "connectionMode");
        this.phase = connectionState;
        this.detail = str;
        this.exitIp = str2;
        this.exitLoc = str3;
        this.exitColo = str4;
        this.exitWarp = str5;
        this.exitViaTunnel = z;
        this.exitProbing = z2;
        this.txBytes = j;
        this.rxBytes = j2;
        this.connectedSinceMs = j3;
        this.connectionMode = routingMode;
        this.httpProxyPort = i;
        this.socksPort = i2;
    }

    /**
     * Each set bit in the last argument keeps the old field and each clear bit takes the passed
     * value: 1 phase, 2 detail, 4 exitIp, 8 exitLoc, 16 exitColo, 32 exitWarp, 64 exitViaTunnel,
     * 128 exitProbing, 256 tx, 512 rx, 1024 connectedSinceMs, 2048 mode, 4096 http port, 8192
     * socks port. Example: to change only phase, pass 16382, which is all fourteen bits (16383)
     * minus 1.
     */
    public static WarpUiState copy(WarpUiState warpUiState, ConnectionState connectionState, String str, String str2, String str3, String str4, String str5, boolean z, boolean z2, long j, long j2, long j3, RoutingMode routingMode, int i, int i2, int i3) {
        ConnectionState connectionState2 = (i3 & 1) != 0 ? warpUiState.phase : connectionState;
        String str6 = (i3 & 2) != 0 ? warpUiState.detail : str;
        String str7 = (i3 & 4) != 0 ? warpUiState.exitIp : str2;
        String str8 = (i3 & 8) != 0 ? warpUiState.exitLoc : str3;
        String str9 = (i3 & 16) != 0 ? warpUiState.exitColo : str4;
        String str10 = (i3 & 32) != 0 ? warpUiState.exitWarp : str5;
        boolean z3 = (i3 & 64) != 0 ? warpUiState.exitViaTunnel : z;
        boolean z4 = (i3 & 128) != 0 ? warpUiState.exitProbing : z2;
        long j4 = (i3 & 256) != 0 ? warpUiState.txBytes : j;
        long j5 = (i3 & 512) != 0 ? warpUiState.rxBytes : j2;
        long j6 = (i3 & 1024) != 0 ? warpUiState.connectedSinceMs : j3;
        RoutingMode routingMode2 = (i3 & 2048) != 0 ? warpUiState.connectionMode : routingMode;
        int i4 = (i3 & 4096) != 0 ? warpUiState.httpProxyPort : i;
        int i5 = (i3 & 8192) != 0 ? warpUiState.socksPort : i2;
        // Throws NullPointerException if no source state was passed, even when every field comes
        // from the arguments.
        warpUiState.getClass();
        // The chosen values are still null-checked, so passing null for a field whose bit is clear
        // fails here.
        m1.h_2.e(connectionState2, "phase");
        m1.h_2.e(str6, "detail");
        m1.h_2.e(str7, "exitIp");
        m1.h_2.e(str8, "exitLoc");
        m1.h_2.e(str9, "exitColo");
        m1.h_2.e(str10, "exitWarp");
        m1.h_2.e(routingMode2, "connectionMode");
        return new WarpUiState(connectionState2, str6, str7, str8, str9, str10, z3, z4, j4, j5, j6, routingMode2, i4, i5);
    }

    /**
     * Covers the transitional phases. Connected is not active, while Reconnecting counts as both
     * active and connected. Example: Reconnecting gives true for isActive and isConnected, and
     * Connected gives false and true.
     */
    public final boolean isActive() {
        ConnectionState connectionState = this.phase;
        return connectionState == ConnectionState.Preparing || connectionState == ConnectionState.StartingEngine || connectionState == ConnectionState.EstablishingVpn || connectionState == ConnectionState.Stopping || connectionState == ConnectionState.Reconnecting;
    }

    public final boolean isConnected() {
        ConnectionState connectionState = this.phase;
        return connectionState == ConnectionState.Connected || connectionState == ConnectionState.Reconnecting;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WarpUiState)) {
            return false;
        }
        WarpUiState warpUiState = (WarpUiState) obj;
        return this.phase == warpUiState.phase && m1.h_2.a(this.detail, warpUiState.detail) && m1.h_2.a(this.exitIp, warpUiState.exitIp) && m1.h_2.a(this.exitLoc, warpUiState.exitLoc) && m1.h_2.a(this.exitColo, warpUiState.exitColo) && m1.h_2.a(this.exitWarp, warpUiState.exitWarp) && this.exitViaTunnel == warpUiState.exitViaTunnel && this.exitProbing == warpUiState.exitProbing && this.txBytes == warpUiState.txBytes && this.rxBytes == warpUiState.rxBytes && this.connectedSinceMs == warpUiState.connectedSinceMs && this.connectionMode == warpUiState.connectionMode && this.httpProxyPort == warpUiState.httpProxyPort && this.socksPort == warpUiState.socksPort;
    }

    @Override
    public final int hashCode() {
        // Fields are mixed in declaration order, each step times 31, so equal snapshots always
        // hash alike.
        int h = this.phase.hashCode() * 31;
        h = (this.detail.hashCode() + h) * 31;
        h = (this.exitIp.hashCode() + h) * 31;
        h = (this.exitLoc.hashCode() + h) * 31;
        h = (this.exitColo.hashCode() + h) * 31;
        h = (this.exitWarp.hashCode() + h) * 31;
        h = (Boolean.hashCode(this.exitViaTunnel) + h) * 31;
        h = (Boolean.hashCode(this.exitProbing) + h) * 31;
        h = (Long.hashCode(this.txBytes) + h) * 31;
        h = (Long.hashCode(this.rxBytes) + h) * 31;
        h = (Long.hashCode(this.connectedSinceMs) + h) * 31;
        h = (this.connectionMode.hashCode() + h) * 31;
        h = (Integer.hashCode(this.httpProxyPort) + h) * 31;
        return Integer.hashCode(this.socksPort) + h;
    }

    @Override
    public final String toString() {
        return "WarpUiState(phase=" + this.phase + ", detail=" + this.detail + ", exitIp=" + this.exitIp + ", exitLoc=" + this.exitLoc + ", exitColo=" + this.exitColo + ", exitWarp=" + this.exitWarp + ", exitViaTunnel=" + this.exitViaTunnel + ", exitProbing=" + this.exitProbing + ", txBytes=" + this.txBytes + ", rxBytes=" + this.rxBytes + ", connectedSinceMs=" + this.connectedSinceMs + ", connectionMode=" + this.connectionMode + ", httpProxyPort=" + this.httpProxyPort + ", socksPort=" + this.socksPort + ")";
    }
}
