package text;

/** Made-up name of kotlin-stdlib's StringsKt; trim hands on to the real one. */
public final class HttpUtil {
    private HttpUtil() {
    }

    public static CharSequence trim(CharSequence text) {
        return kotlin.text.StringsKt.trim(text);
    }
}
