package app.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * China's IPv4 ranges that split tunnelling routes around the tunnel. The bundled list is used
 * until a cached download (china_ip_list.txt, written by ChinaIpListFetch) is read at start.
 */
public final class ChinaIpList {
    /** A small bundled list of large China Telecom, Unicom and Mobile blocks. */
    public static final List<String> builtin = kotlin.collections.CollectionsKt.listOf(new String[]{
            "1.0.1.0/24", "1.0.2.0/23", "1.0.8.0/21", "1.0.32.0/19", "1.1.0.0/24", "1.1.2.0/23",
            "1.1.4.0/22", "1.1.8.0/21", "1.1.16.0/20", "1.1.32.0/19", "14.16.0.0/12", "27.8.0.0/13",
            "36.96.0.0/11", "39.128.0.0/10", "58.16.0.0/13", "60.0.0.0/13", "61.128.0.0/10",
            "101.64.0.0/13", "111.0.0.0/10", "112.0.0.0/10", "113.64.0.0/11", "114.80.0.0/12",
            "115.192.0.0/11", "116.128.0.0/10", "117.128.0.0/10", "119.120.0.0/13", "120.192.0.0/10",
            "121.32.0.0/13", "123.112.0.0/12", "124.64.0.0/15", "125.64.0.0/11", "180.96.0.0/11",
            "183.0.0.0/10", "183.192.0.0/10", "202.96.0.0/12", "211.136.0.0/13", "218.0.0.0/11",
            "219.128.0.0/11", "220.160.0.0/11", "221.0.0.0/12", "221.176.0.0/13", "222.64.0.0/11",
            "223.64.0.0/11"});

    /** The parsed ranges in use; the whole array is swapped at once, never changed in place. */
    public static final AtomicReference<Inet4Range[]> ranges = new AtomicReference<>(new Inet4Range[0]);

    private ChinaIpList() {
    }

    /** Parses "a.b.c.d/n" lines into ranges; a line that is not an IPv4 CIDR is skipped. */
    public static Inet4Range[] parseCidrs(List<String> cidrs) {
        ArrayList<Inet4Range> out = new ArrayList<>(cidrs.size());
        for (String cidr : cidrs) {
            int slash = cidr.indexOf('/');
            String[] octets = (slash < 0 ? "" : cidr.substring(0, slash)).split("\\.");
            try {
                int bits = Integer.parseInt(cidr.substring(slash + 1).trim());
                if (octets.length != 4 || bits < 0 || bits > 32) {
                    continue;
                }
                long address = 0;
                for (String octet : octets) {
                    int value = Integer.parseInt(octet.trim());
                    if (value < 0 || value > 255) {
                        throw new NumberFormatException(octet);
                    }
                    address = (address << 8) | value;
                }
                long size = 1L << (32 - bits);
                long start = address & ~(size - 1) & 0xFFFFFFFFL;
                out.add(new Inet4Range(start, start + size - 1));
            } catch (NumberFormatException e) {
                // not an IPv4 CIDR
            }
        }
        return out.toArray(new Inet4Range[0]);
    }
}
