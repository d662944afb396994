/*
 * Keeps a PlainButtonBinding for a list row and passes its rootView to the ViewHolder superclass
 * constructor.
 */
package app.dispatch6;

import app.ui.binding.PlainButtonBinding;
import androidx.recyclerview.widget.RecyclerView;

public final class OrderItemHolder extends RecyclerView.ViewHolder {

    public final PlainButtonBinding binding;

    public OrderItemHolder(PlainButtonBinding binding) {
        super(binding.rootView);
        this.binding = binding;
    }
}
