package notification;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

/**
 * NotificationCompat.Action (an icon-less one) with the members the notification code reads as
 * fields, each taken from the real getter.
 */
public final class Action extends NotificationCompat.Action {
    public final IconCompat icon;
    public final Bundle extras;
    public final boolean allowGeneratedReplies;
    public final boolean showsUserInterface;

    public Action(CharSequence title, PendingIntent intent) {
        super(0, title, intent);
        this.icon = getIconCompat();
        this.extras = getExtras();
        this.allowGeneratedReplies = getAllowGeneratedReplies();
        this.showsUserInterface = getShowsUserInterface();
    }
}
