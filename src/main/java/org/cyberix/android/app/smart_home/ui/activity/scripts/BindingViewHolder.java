/*
 * Holds a ModeItemBinding and passes its root view to the base holder so the adapter can reach the
 * bound views.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import app.ui.binding.ModeItemBinding;
import app.recycler.BaseViewHolder;

public final class BindingViewHolder extends BaseViewHolder {
    public final ModeItemBinding binding;

    public BindingViewHolder(ModeItemBinding modeItemBinding) {
        super(modeItemBinding.rootView);
        this.binding = modeItemBinding;
    }
}
