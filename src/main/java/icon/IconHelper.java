package icon;

import android.content.Context;
import android.graphics.drawable.Icon;

import androidx.core.graphics.drawable.IconCompat;

/** IconCompat's API 23 conversion to the platform Icon. */
public final class IconHelper {
    public static Icon toIcon(IconCompat icon, Context context) { return icon.toIcon(context); }
}
