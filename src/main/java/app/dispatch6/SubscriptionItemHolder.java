/*
 * Stores a PlainButtonBinding and gives its rootView to the ViewHolder superclass constructor as the row
 * view.
 */
package app.dispatch6;

import app.ui.binding.PlainButtonBinding;
import androidx.recyclerview.widget.RecyclerView;

public final class SubscriptionItemHolder extends RecyclerView.ViewHolder {
    public final PlainButtonBinding binding;

    public SubscriptionItemHolder(PlainButtonBinding binding) {
        super(binding.rootView);
        this.binding = binding;
    }
}
