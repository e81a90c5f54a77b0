/*
 * Immutable per-day traffic record whose equality and hash cover the day string and both byte
 * counts.
 */
package app.warp;

public final class DayUsage {
    public final String day;
    public final long rxBytes;
    public final long txBytes;

    /**
     * Arguments come in the order day, tx, rx, which is the order TrafficStore reads from and
     * writes to each day's JSON array.
     */
    public DayUsage(String str, long j, long j2) {
        this.day = str;
        this.txBytes = j;
        this.rxBytes = j2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DayUsage)) {
            return false;
        }
        DayUsage dayUsage = (DayUsage) obj;
        return m1.h_2.a(this.day, dayUsage.day) && this.txBytes == dayUsage.txBytes && this.rxBytes == dayUsage.rxBytes;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.rxBytes) + ((Long.hashCode(this.txBytes) + (this.day.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "DayUsage(day=" + this.day + ", tx=" + this.txBytes + ", rx=" + this.rxBytes + ")";
    }
}
