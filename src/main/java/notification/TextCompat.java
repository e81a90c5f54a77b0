package notification;

/** NotificationCompat.Builder's text limit: longer text is cut to 5120 characters. */
public final class TextCompat {
    public static CharSequence sanitize(CharSequence text) {
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }
}
