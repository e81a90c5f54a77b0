package B;

import app.warp.DayUsage;
import java.util.Comparator;

/** Comparators by kind: 2 puts the newest DayUsage first. */
public final class j implements Comparator {
    private final int kind;

    public j(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        return ((DayUsage) second).day.compareTo(((DayUsage) first).day);
    }
}
