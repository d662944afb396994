/*
 * Holder for a two-item list row, rooted at the binding's firstItem view and keeping references to
 * the binding and the adapter.
 */
package app.chat;

import app.adapter.MultiTypeAdapter;
import app.ui.binding.ListItemPairBinding;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder for list item.
 */
public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final ListItemPairBinding item;
    public final MultiTypeAdapter presenter;

    public ItemViewHolder(MultiTypeAdapter multiTypeAdapter, ListItemPairBinding listItemPairBinding) {
        // The super call makes firstItem the holder's root view, so the binding must already hold
        // that view.
        super(listItemPairBinding.firstItem);
        this.presenter = multiTypeAdapter;
        this.item = listItemPairBinding;
    }
}
