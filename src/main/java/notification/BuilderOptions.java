/*
 * Static forwards for platform builder options: grouping, alert behavior, badge icon, category,
 * sound with audio attributes and linked people. Each needs the SDK level of its platform method.
 */
package notification;

import android.app.Notification;
import android.media.AudioAttributes;
import android.net.Uri;

/** NotificationCompat's API 20-26 option calls on the platform builder. */
public final class BuilderOptions {
    public static void setGroup(Notification.Builder builder, String groupKey) { builder.setGroup(groupKey); }
    /**
     * Picks which group members alert, e.g. GROUP_ALERT_SUMMARY silences the children.
     */
    public static void setGroupAlertBehavior(Notification.Builder builder, int behavior) { builder.setGroupAlertBehavior(behavior); }
    public static void setBadgeIconType(Notification.Builder builder, int iconType) { builder.setBadgeIconType(iconType); }
    public static void setCategory(Notification.Builder builder, String category) { builder.setCategory(category); }
    /**
     * Sets sound and attributes together; the attributes give the usage the sound plays under.
     */
    public static void setSoundAndAttributes(Notification.Builder builder, Uri sound, AudioAttributes attributes) { builder.setSound(sound, attributes); }
    /**
     * uri references a person, such as a tel: or mailto: URI.
     */
    public static void addPerson(Notification.Builder builder, String uri) { builder.addPerson(uri); }
}
