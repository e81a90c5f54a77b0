/*
 * Chooses the comparison by the kind fixed at construction.
 */
package app.support;

import app.picker.AppModel;
import app.warp.DayUsage;
import java.util.Comparator;

/** Comparators by kind: 2 puts the newest DayUsage first, 3 the checked AppModel rows. */
public final class KindComparator implements Comparator {
    private final int kind;

    public KindComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        switch (kind) {
            case 3:
                // The arguments are swapped, so true sorts before false: a checked row comes
                // before an unchecked one.
                return Boolean.compare(((AppModel) second).selected, ((AppModel) first).selected);
            default:
                // Any kind other than 3 lands here and compares days in reverse.
                return ((DayUsage) second).day.compareTo(((DayUsage) first).day);
        }
    }
}
