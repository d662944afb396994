/*
 * View holder for a plain button row that uses the binding's root as its view and keeps the
 * binding.
 */
package feature.settings.group;

import app.ui.binding.ButtonPlainRowBinding;

import app.recycler.BaseViewHolder;

public final class ListHolder extends BaseViewHolder {
    public final ButtonPlainRowBinding binding;

    public ListHolder(ButtonPlainRowBinding buttonPlainRowBinding) {
        super(buttonPlainRowBinding.rootView);
        this.binding = buttonPlainRowBinding;
    }
}
