package t1;

import kotlin.text.StringsKt;

/** kotlin.text.StringsKt's replaceFirst under the short name TaskRunnable calls. */
public final class l_2 {
    public static String y(String s, String oldValue, String newValue) { return StringsKt.replaceFirst(s, oldValue, newValue, false); }
    public static boolean w(CharSequence s) { return StringsKt.isBlank(s); }
}
