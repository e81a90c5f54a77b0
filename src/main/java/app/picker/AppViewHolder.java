/*
 * Keeps the row's AppItemBinding so the adapter reaches its label, package name, icon and check
 * box without lookups on each bind.
 */
package app.picker;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import databinding.AppItemBinding;

public final class AppViewHolder extends RecyclerView.ViewHolder {

    public final AppItemBinding binding;

    public AppViewHolder(AppItemBinding binding) {
        super((LinearLayout) binding.root);
        this.binding = binding;
    }
}
