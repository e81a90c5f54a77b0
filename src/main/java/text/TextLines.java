package text;

import kotlin.sequences.Sequence;
import kotlin.text.StringsKt;

/** Made-up name of kotlin-stdlib's line splitting; hands on to the real one. */
public final class TextLines {
    private TextLines() {
    }

    public static Sequence split(CharSequence text) { return StringsKt.lineSequence(text); }
}
