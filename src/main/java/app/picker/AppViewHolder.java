package app.picker;

import android.widget.LinearLayout;

import databinding.AppItemBinding;

import j0.Y_2;

public final class AppViewHolder extends Y_2 {

    public final AppItemBinding binding;

    /**
     * Wraps the binding's root LinearLayout as this holder's row view.
     */
    public AppViewHolder(AppItemBinding binding) {
        super((LinearLayout) binding.root);
        this.binding = binding;
    }
}
