package app.support;

import app.engine.Inet4Range;

import java.util.Comparator;

/** Orders IPv4 ranges by their start address (kind 5, the one the VPN service uses). */
public final class RangeComparator implements Comparator<Inet4Range> {
    public final int kind;

    public RangeComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Inet4Range a, Inet4Range b) {
        return Long.compare(a.start, b.start);
    }
}
