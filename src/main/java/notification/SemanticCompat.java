/*
 * Forwards the API 28 setter that tags an action with a SEMANTIC_ACTION_ constant, such as reply.
 */
package notification;

import android.app.Notification;

/** NotificationCompat's API 28 action call. */
public final class SemanticCompat {
    public static void setSemanticAction(Notification.Action.Builder builder, int semanticAction) { builder.setSemanticAction(semanticAction); }
}
