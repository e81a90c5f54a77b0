/*
 * Forwards the API 31 setter that makes an action fire only on an unlocked device.
 */
package notification;

import android.app.Notification;

/** NotificationCompat's API 31 action call. */
public final class AuthCompat {
    public static void setAuthenticationRequired(Notification.Action.Builder builder, boolean required) { builder.setAuthenticationRequired(required); }
}
