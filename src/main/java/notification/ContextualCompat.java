/*
 * Static forwards onto API 29 setters for contextual actions, system-suggested actions and bubble
 * metadata.
 */
package notification;

import android.app.Notification;

/** NotificationCompat's API 29 calls on the platform builders. */
public final class ContextualCompat {
    /**
     * A contextual action is offered as a suggestion rather than a regular button.
     */
    public static void setContextual(Notification.Action.Builder builder, boolean contextual) { builder.setContextual(contextual); }
    /**
     * When false, the system adds no generated actions.
     */
    public static void setAllowSystemGeneratedContextualActions(Notification.Builder builder, boolean allowed) { builder.setAllowSystemGeneratedContextualActions(allowed); }
    public static void setBubbleMetadata(Notification.Builder builder, Notification.BubbleMetadata data) { builder.setBubbleMetadata(data); }
}
