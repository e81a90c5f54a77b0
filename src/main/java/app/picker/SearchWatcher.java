/*
 * Filters the picker's visible list as the search text changes. Each change rebuilds the dialog's
 * selection list from its full items list, keeping every app whose lower-cased label or package
 * name contains the trimmed, lower-cased query, then redraws the adapter. Only onTextChanged does
 * work.
 */
package app.picker;

import android.text.Editable;
import android.text.TextWatcher;

import m1.h_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import kotlin.text.StringsKt;

public final class SearchWatcher implements TextWatcher {

    public SearchWatcher(AppPickerDialog owner) {
        this.dialog = owner;
    }

    public final AppPickerDialog dialog;

    @Override
    public final void onTextChanged(CharSequence seq, int start, int before, int count) {
        String input = seq != null ? seq.toString() : null;
        // A null text counts as empty, which restores the full list.
        if (input == null) input = "";

        AppPickerDialog owner = this.dialog;
        String query = StringsKt.trim((CharSequence) input).toString();
        String q = query.toLowerCase(Locale.ROOT);
        h_2.d(q, "toLowerCase(...)");

        ((ArrayList) owner.selection).clear();

        // Tested after trimming, so a query of only spaces shows every app as well.
        if (q.length() == 0) {
            ((ArrayList) owner.selection).addAll((ArrayList) owner.items);
        } else {
            ArrayList selectedItems = new ArrayList();
            Iterator it = ((ArrayList) owner.items).iterator();

            while (it.hasNext()) {
                Object next = it.next();
                AppModel model = (AppModel) next;
                String label = model.label.toLowerCase(Locale.ROOT);
                h_2.d(label, "toLowerCase(...)");

                // The package name is checked only when the label misses, so each app is added at
                // most once and in items order; the query " NOT " becomes "not" and matches a
                // label such as "Notes".
                if (StringsKt.contains(label, q, false)) {
                    selectedItems.add(next);
                } else {
                    String pkg = model.packageName.toLowerCase(Locale.ROOT);
                    h_2.d(pkg, "toLowerCase(...)");

                    if (StringsKt.contains(pkg, q, false)) {
                        selectedItems.add(next);
                    }
                }
            }

            ((ArrayList) owner.selection).addAll(selectedItems);
        }

        AppAdapter adapter = (AppAdapter) owner.adapter;
        if (adapter == null) {
            h_2.g("adapter");
            throw null;
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
