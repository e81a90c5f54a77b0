package text;

import kotlin.text.StringsKt;

/** Made-up name of kotlin-stdlib's StringsKt as ConnectionStateRenderer calls it; hands on to the real one. */
public final class HttpRequestRewriter {
    private HttpRequestRewriter() {
    }

    public static boolean isBlank(CharSequence text) { return StringsKt.isBlank(text); }
}
