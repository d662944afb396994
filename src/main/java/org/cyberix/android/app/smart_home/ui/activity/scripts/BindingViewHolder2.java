/*
 * Recycler view holder that wraps a ModeItemBinding and uses the binding's rootView as its item
 * view.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import app.ui.binding.ModeItemBinding;
import app.recycler.BaseViewHolder;

public final class BindingViewHolder2 extends BaseViewHolder {

    public final ModeItemBinding binding;

    public BindingViewHolder2(ModeItemBinding binding) {
        super(binding.rootView);
        this.binding = binding;
    }

}
