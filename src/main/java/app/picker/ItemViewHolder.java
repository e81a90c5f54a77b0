package app.picker;

import app.databinding.ItemNodeBinding;

import j0.Y_2;

/**
 * Keeps the row binding so binding a row needs no further view lookups.
 */
public final class ItemViewHolder extends Y_2 {
    public final ItemNodeBinding binding;

    public ItemViewHolder(ItemNodeBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
