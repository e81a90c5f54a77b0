/*
 * Static forwards onto platform Notification.Builder and Notification.Action.Builder methods. An
 * action builder is filled with addExtras and turned into an action by buildAction. That action is
 * then attached with addAction.
 */
package notification;

import android.app.Notification;
import android.os.Bundle;

/** NotificationCompat's API 20 calls on the platform builders. */
public final class BuilderCompat {
    /**
     * Merges the extras into the action's existing bundle rather than replacing it.
     */
    public static void addExtras(Notification.Action.Builder builder, Bundle extras) { builder.addExtras(extras); }
    public static void addAction(Notification.Builder builder, Notification.Action action) { builder.addAction(action); }
    /**
     * Call after every setter, because later changes to the builder do not reach the returned
     * action.
     */
    public static Notification.Action buildAction(Notification.Action.Builder builder) { return builder.build(); }
    public static void setLocalOnly(Notification.Builder builder, boolean localOnly) { builder.setLocalOnly(localOnly); }
    public static void setShortcutId(Notification.Builder builder, String shortcutId) { builder.setShortcutId(shortcutId); }
    public static void setSortKey(Notification.Builder builder, String sortKey) { builder.setSortKey(sortKey); }
    public static void setGroupSummary(Notification.Builder builder, boolean isGroupSummary) { builder.setGroupSummary(isGroupSummary); }
}
