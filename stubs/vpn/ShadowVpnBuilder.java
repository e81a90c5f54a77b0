package com.bravinex.app.vpn;

import android.content.pm.PackageManager;
import android.net.IpPrefix;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's VPN side, which Robolectric lacks: a shadow of VpnService.Builder
 * (registered in robolectric.properties) that records the session it is given and whose
 * establish() hands out one end of a pipe as the TUN descriptor; {@link #peer} is the other end,
 * where the "phone" writes packets. Builder's own methods parse addresses with
 * InetAddress.parseNumericAddress and ask the system service, neither of which the JVM has.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    /** The last builder that established, and the write end of its TUN. */
    public static ShadowVpnBuilder last;
    public static ParcelFileDescriptor peer;

    @RealObject
    private VpnService.Builder builder;

    public final List<String> addresses = new ArrayList<>();
    public final List<String> routes = new ArrayList<>();
    public final List<String> excludedRoutes = new ArrayList<>();
    public final List<String> dnsServers = new ArrayList<>();
    public final List<String> allowed = new ArrayList<>();
    public final List<String> disallowed = new ArrayList<>();

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        addresses.add(address + "/" + prefixLength);
        return self();
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        routes.add(address + "/" + prefixLength);
        return self();
    }

    @Implementation
    protected VpnService.Builder excludeRoute(IpPrefix prefix) {
        excludedRoutes.add(prefix.toString());
        return self();
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        dnsServers.add(address);
        return self();
    }

    @Implementation
    protected VpnService.Builder addAllowedApplication(String pkg) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(pkg, 0);
        allowed.add(pkg);
        return self();
    }

    @Implementation
    protected VpnService.Builder addDisallowedApplication(String pkg) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(pkg, 0);
        disallowed.add(pkg);
        return self();
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        last = this;
        peer = pipe[1];
        return pipe[0];
    }

    private VpnService.Builder self() {
        return builder;
    }
}
