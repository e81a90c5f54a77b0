package m1;

import java.util.regex.Pattern;

/** A compiled pattern held by kind: 1 is a domain name (labels of letters, digits and inner hyphens). */
public final class k_2 {
    public final Object c;

    public k_2(int kind) {
        this.c = Pattern.compile("(?:[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?\\.)+[a-z0-9-]{2,63}");
    }
}
