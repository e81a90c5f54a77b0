package app.picker;

import android.view.View;

import app.warp.AppItem;

/**
 * Row click listener bound to one AppItem endpoint. It forwards that entry to the adapter's selection
 * callback.
 */
public final class ItemClickListener2 implements View.OnClickListener {
    public final ItemAdapter owner;
    public final AppItem item;

    public ItemClickListener2(ItemAdapter owner, AppItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        ItemAdapter adapter = this.owner;
        AppItem gateway = this.item;
        m1.h_2.e(gateway, "$item");
        adapter.onItemSelected.invoke(gateway);
    }
}
