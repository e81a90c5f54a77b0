package app.picker;

import android.view.View;

import app.model.Gateway;

/**
 * Row click listener bound to one Gateway. It forwards that entry to the adapter's selection
 * callback.
 */
public final class ItemClickListener2 implements View.OnClickListener {
    public final ItemAdapter owner;
    public final Gateway item;

    public ItemClickListener2(ItemAdapter owner, Gateway item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        ItemAdapter adapter = this.owner;
        Gateway gateway = this.item;
        m1.h_2.e(gateway, "$item");
        adapter.onItemSelected.invoke(gateway);
    }
}
