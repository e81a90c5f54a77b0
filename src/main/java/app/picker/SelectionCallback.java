/*
 * Receives a toggled app and its checked state from the adapter, stores the state on the model and
 * asks the dialog to refresh its count.
 */
package app.picker;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import m1.h_2;

public final class SelectionCallback extends Lambda implements Function2 {

    public final AppPickerDialog owner;

    public SelectionCallback(AppPickerDialog owner) {
        super(2);
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object appValue, Object checkedValue) {
        AppModel app = (AppModel) appValue;
        // The second argument is cast and unboxed, so it must be a non-null Boolean.
        boolean checked = (Boolean) checkedValue;

        h_2.e(app, "app");
        app.selected = checked;

        owner.updateCount();
        return Unit.INSTANCE;
    }
}
