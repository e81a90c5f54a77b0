package app.support;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;
import android.net.VpnService;

/** Calls of newer APIs, kept apart so that older releases never load them. */
public final class ApiCompat {
    private ApiCompat() {
    }

    /** API 34+: a typed foreground start; 42 is the VPN service's notification id. */
    public static void startForegroundTyped(Service service, Notification notification) {
        service.startForeground(42, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SYSTEM_EXEMPTED);
    }

    /** API 29+: the VPN network is not reported as metered. */
    public static void applyUnmetered(VpnService.Builder builder) {
        builder.setMetered(false);
    }
}
