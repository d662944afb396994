/*
 * Holder for a two-item list row, rooted at the binding's firstItem view and keeping references to
 * the binding and the adapter.
 */
package app.chat;

import app.adapter.MultiTypeAdapter;
import app.ui.binding.ListItemPairBinding;
import app.ui.binding.ModeItemBinding;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder for list item.
 */
public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final ListItemPairBinding item;
    public final MultiTypeAdapter presenter;
    /** The adapter and the binding under the names the device-type list reads. */
    public final MultiTypeAdapter adapter;
    public final ListItemPairBinding binding;

    public ItemViewHolder(MultiTypeAdapter multiTypeAdapter, ListItemPairBinding listItemPairBinding) {
        // The super call makes firstItem the holder's root view, so the binding must already hold
        // that view.
        super(listItemPairBinding.firstItem);
        this.presenter = multiTypeAdapter;
        this.item = listItemPairBinding;
        this.adapter = multiTypeAdapter;
        this.binding = listItemPairBinding;
    }

    /** A radio option row: the same two-item row under its mode-row binding. */
    public ItemViewHolder(MultiTypeAdapter multiTypeAdapter, ModeItemBinding modeItemBinding) {
        this(multiTypeAdapter, new ListItemPairBinding(modeItemBinding.rootView, modeItemBinding.secondItem, modeItemBinding.variant));
    }
}
