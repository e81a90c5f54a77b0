package t1;

import java.nio.charset.Charset;

/** kotlin.text.Charsets under the short name TaskRunnable reads. */
public final class a_2 {
    public static final Charset a = kotlin.text.Charsets.UTF_8;
}
