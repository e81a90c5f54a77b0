/*
 * Splits a string at its first '=' into a Pair of key and value, exposed as a one-argument
 * function through INSTANCE.
 */
package app.warp;

public final class KeyValueParser extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final KeyValueParser INSTANCE = new KeyValueParser(1);

    public KeyValueParser(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object obj) {
        String data2 = (String) obj;
        m1.h_2.e(data2, "it");
        int eqIdx = kotlin.text.StringsKt.indexOf(data2, '=', 0, false);
        // No '=' or a leading '=' gives null; "a=b=c" gives ("a", "b=c") and "a=" gives ("a", "").
        if (eqIdx <= 0) {
            return null;
        }
        String substring = data2.substring(0, eqIdx);
        m1.h_2.d(substring, "substring(...)");
        String substring2 = data2.substring(eqIdx + 1);
        m1.h_2.d(substring2, "substring(...)");
        return new kotlin.Pair(substring, substring2);
    }
}
