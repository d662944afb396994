/*
 * Holds the row view for a recycler list along with a plain-button row binding, which callers
 * assign after construction.
 */
package app.adapter;

import app.ui.binding.ButtonPlainRowBinding;

import android.view.View;

import app.recycler.BaseViewHolder;

public final class BindingHolder extends BaseViewHolder {

    public ButtonPlainRowBinding binding;

    public BindingHolder(View itemView) {
        super(itemView);
    }
}
