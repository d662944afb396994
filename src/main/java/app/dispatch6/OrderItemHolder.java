/*
 * Keeps a PlainButtonBinding for a list row and passes its rootView to the z1_2 superclass
 * constructor.
 */
package app.dispatch6;

import app.ui.binding.PlainButtonBinding;
import n4.z1_2;

public final class OrderItemHolder extends z1_2 {

    public final PlainButtonBinding binding;

    public OrderItemHolder(PlainButtonBinding binding) {
        super(binding.rootView);
        this.binding = binding;
    }
}
