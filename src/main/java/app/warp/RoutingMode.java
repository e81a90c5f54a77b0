package app.warp;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * How traffic reaches the tunnel. The ordinals are switched on: 0 GLOBAL and 2 APPS use the system
 * VPN, 1 COEXIST runs only the local proxies.
 */
public enum RoutingMode {
    GLOBAL,
    COEXIST,
    APPS;

    public static final EnumEntries<RoutingMode> entries = EnumEntriesKt.enumEntries(values());

    public final boolean requiresVpn() {
        return this != COEXIST;
    }

    public final boolean isVpnMode() {
        return requiresVpn();
    }
}
