package t1;

import java.util.List;

import kotlin.text.StringsKt;

/** kotlin.text.StringsKt's split under the short name TaskRunnable calls. */
public final class d_2 {
    public static List<String> L(CharSequence s, char[] delimiters) { return StringsKt.split(s, delimiters, false, 0); }
    public static CharSequence Q(CharSequence s) { return StringsKt.trim(s); }
    /** indexOf$default: the mask (6) leaves startIndex and ignoreCase as given. */
    public static int E(CharSequence s, char c, int startIndex, boolean ignoreCase, int mask) { return StringsKt.indexOf(s, c, startIndex, ignoreCase); }
}
