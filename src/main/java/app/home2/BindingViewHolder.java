/*
 * View holder rooted at the binding's rootView view, keeping the whole pair binding for later
 * use.
 */
package app.home2;

import app.ui.binding.ListItemPairBinding;
import app.recycler.BaseViewHolder;

public final class BindingViewHolder extends BaseViewHolder {
    public final ListItemPairBinding binding;

    public BindingViewHolder(ListItemPairBinding binding) {
        super(binding.rootView);
        this.binding = binding;
    }
}
