/*
 * Static forwards that create a platform notification builder and set its visibility, custom
 * views, timeout and accent color; each call needs the SDK level its platform method came in.
 */
package notification;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

/** NotificationCompat's per-API builder calls (API 21-26), each on the platform builder. */
public final class BuilderFactory {
    /**
     * On API 26 and later a notification shows only if channelId names a channel that already
     * exists.
     */
    public static Notification.Builder newBuilder(Context context, String channelId) { return new Notification.Builder(context, channelId); }
    /**
     * visibility is VISIBILITY_PUBLIC, VISIBILITY_PRIVATE or VISIBILITY_SECRET and controls the
     * lock-screen display.
     */
    public static void setVisibility(Notification.Builder builder, int visibility) { builder.setVisibility(visibility); }
    public static void setCustomBigContentView(Notification.Builder builder, RemoteViews views) { builder.setCustomBigContentView(views); }
    public static void setCustomHeadsUpContentView(Notification.Builder builder, RemoteViews views) { builder.setCustomHeadsUpContentView(views); }
    /**
     * The notification is cancelled after durationMs milliseconds unless it is already gone.
     */
    public static void setTimeoutAfter(Notification.Builder builder, long durationMs) { builder.setTimeoutAfter(durationMs); }
    /**
     * argb is packed color, e.g. 0xFFFF0000 is opaque red.
     */
    public static void setColor(Notification.Builder builder, int argb) { builder.setColor(argb); }
}
