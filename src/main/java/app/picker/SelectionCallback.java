package app.picker;

import m1.h_2;

public final class SelectionCallback extends m1.i implements l1.p_2 {

    public final AppPickerDialog owner;

    public SelectionCallback(AppPickerDialog owner) {
        super(2);
        this.owner = owner;
    }

    /**
     * Stores the reported checked state on the app and refreshes the dialog's count. The return
     * value carries no result.
     */
    @Override
    public final Object invoke(Object appValue, Object checkedValue) {
        AppModel app = (AppModel) appValue;
        boolean checked = (Boolean) checkedValue;

        h_2.e(app, "app");
        app.selected = checked;

        owner.updateCount();
        return Z0.h_2.a;
    }
}
