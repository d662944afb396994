/*
 * Holder whose root view is the binding's FrameLayout root; it keeps the binding for later access.
 */
package app.scripts.ui;

import androidx.recyclerview.widget.RecyclerView;

import org.cyberix.android.app.smart_home_services.databinding.ItemScriptIconBinding;

public final class FrameViewHolder extends RecyclerView.ViewHolder {

    public final ItemScriptIconBinding binding;

    public FrameViewHolder(ItemScriptIconBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
