package foreground;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/** ServiceCompat's API 34 start in the foreground, with the types the manifest declares. */
public final class ForegroundCompat {
    public static void startForeground(Service service, Notification notification) {
        service.startForeground(43, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST);
    }
}
