/*
 * Handles a tap on an app row: flips the model's checked flag, sets the row's check box to match
 * without a rebind, then passes the model and new state to the adapter's callback.
 */
package app.picker;

import android.view.View;

import com.google.android.material.checkbox.MaterialCheckBox;

import m1.h_2;

public final class ItemClickListener implements View.OnClickListener {

    public final AppModel item;
    public final AppViewHolder holder;
    public final AppAdapter adapter;

    public ItemClickListener(AppModel item, AppViewHolder holder, AppAdapter adapter) {
        this.item = item;
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View it) {
        AppModel item = this.item;

        h_2.e(item, "$item");
        AppViewHolder holder = this.holder;
        h_2.e(holder, "$holder");
        AppAdapter adapter = this.adapter;
        h_2.e(adapter, "this$0");

        boolean isSelected = !item.selected;

        item.selected = isSelected;
        ((MaterialCheckBox) holder.binding.checkBox).setChecked(isSelected);

        boolean isChecked = item.selected;

        // The callback gets the value already stored, so SelectionCallback writing it back leaves
        // the flag unchanged.
        adapter.onItemChecked.invoke(item, isChecked);
    }
}
