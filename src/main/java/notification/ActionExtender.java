/*
 * Static forwards onto API 24 platform builder setters; callers need an SDK level check, since
 * older platforms lack these methods.
 */
package notification;

import android.app.Notification;
import android.widget.RemoteViews;

/** NotificationCompat's API 24 calls on the platform builders. */
public final class ActionExtender {
    public static void setAllowGeneratedReplies(Notification.Action.Builder builder, boolean allow) { builder.setAllowGeneratedReplies(allow); }
    public static void setCustomContentView(Notification.Builder builder, RemoteViews views) { builder.setCustomContentView(views); }
}
