package app.routing;

import android.net.IpPrefix;
import android.net.VpnService;

import java.net.InetAddress;

/** The API 33 route-exclusion calls the VPN service makes; callers check the API level first. */
public final class RouteHelper {
    private RouteHelper() {
    }

    public static void excludeRoute(VpnService.Builder builder, IpPrefix prefix) {
        builder.excludeRoute(prefix);
    }

    public static IpPrefix ipPrefix(InetAddress address, int prefixLength) {
        return new IpPrefix(address, prefixLength);
    }

    /** Tailscale's IPv6 ULA range is a /48 (fd7a:115c:a1e0::/48). */
    public static IpPrefix ipv6Prefix(InetAddress address) {
        return new IpPrefix(address, 48);
    }
}
