/*
 * Static forwards onto platform notification calls: one sets the redacted copy shown on a secure
 * lock screen, the other creates an action builder.
 */
package notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.Icon;

/** NotificationCompat's per-API public-version and action-builder calls on the platform classes. */
public final class ActionFactory {
    public static void setPublicVersion(Notification.Builder builder, Notification publicVersion) { builder.setPublicVersion(publicVersion); }
    /**
     * Takes a platform Icon, so an IconCompat is converted first, as IconHelper.toIcon does.
     */
    public static Notification.Action.Builder newActionBuilder(Icon icon, CharSequence title, PendingIntent intent) { return new Notification.Action.Builder(icon, title, intent); }
}
