/*
 * View holder rooted at the pair binding's firstItem view, kept together with the binding itself.
 */
package app.holders;

import app.ui.binding.ListItemPairBinding;
import app.recycler.BaseViewHolder;

public final class ItemViewHolder extends BaseViewHolder {

    public final ListItemPairBinding binding;

    public ItemViewHolder(ListItemPairBinding binding) {
        super(binding.firstItem);
        this.binding = binding;
    }
}
