/*
 * View holder rooted at the mode item binding's firstItem view, holding the binding.
 */
package app.cytador;

import app.ui.binding.ModeItemBinding;
import app.recycler.BaseViewHolder;

public final class SheetViewHolder extends BaseViewHolder {

    public final ModeItemBinding binding;

    public SheetViewHolder(ModeItemBinding binding) {
        super(binding.rootView);
        this.binding = binding;
    }
}
