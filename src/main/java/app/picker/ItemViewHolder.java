/*
 * Keeps one row's ItemNodeBinding so onBindViewHolder fills the row's views without looking them
 * up again.
 */
package app.picker;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ItemNodeBinding;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final ItemNodeBinding binding;

    public ItemViewHolder(ItemNodeBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
