/*
 * Orders either app models or toggle buttons, picked by the order value given at construction; the
 * second constructor argument is a comparator for order 0 and the buttons'
 * MaterialButtonToggleGroup otherwise. For models the delegate decides first and label only breaks
 * its ties.
 */
package app.picker;

import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import m1.h_2;

import java.util.Comparator;
import java.util.Locale;

import kotlin.comparisons.ComparisonsKt;

public final class AppComparator implements Comparator {

    public final int order;
    public final Object delegate;

    public AppComparator(int order, Object comparator) {
        this.order = order;
        this.delegate = comparator;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.order) {
            case 0:
                Comparator comparator = (Comparator) delegate;
                AppModel m1 = (AppModel) first;
                AppModel m2 = (AppModel) second;

                int res = comparator.compare(m1, m2);
                if (res != 0) {
                    return res;
                }

                // Ties are broken by label in lower case with Locale.ROOT, so "beta" and "Alpha"
                // put Alpha first whatever the device locale; models equal here stay tied at 0.
                String l1 = m1.label.toLowerCase(Locale.ROOT);
                h_2.d(l1, "toLowerCase(...)");
                String l2 = m2.label.toLowerCase(Locale.ROOT);
                h_2.d(l2, "toLowerCase(...)");
                return ComparisonsKt.compareValues(l1, l2);

            default:
                MaterialButton b1 = (MaterialButton) first;
                MaterialButton b2 = (MaterialButton) second;

                int r2;

                // Buttons compare by checked state first and then by pressed state, with false before true.
                // When both match, their position in the group decides, so layout order is kept.
                r2 = Boolean.valueOf(b1.isChecked()).compareTo(Boolean.valueOf(b2.isChecked()));
                if (r2 != 0) {
                    return r2;
                }

                r2 = Boolean.valueOf(b1.isPressed()).compareTo(Boolean.valueOf(b2.isPressed()));
                if (r2 != 0) {
                    return r2;
                }

                // The group supplies child positions; a button that is not its child gets index -1
                // and sorts first.
                ViewGroup self1 = (MaterialButtonToggleGroup) delegate;

                int e1, e2;
                e1 = self1.indexOfChild(b1);
                e2 = self1.indexOfChild(b2);
                return Integer.valueOf(e1).compareTo(Integer.valueOf(e2));
        }
    }
}
