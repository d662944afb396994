/*
 * Stores a PlainButtonBinding and gives its rootView to the z1_2 superclass constructor as the row
 * view.
 */
package app.dispatch6;

import app.ui.binding.PlainButtonBinding;
import n4.z1_2;

public final class SubscriptionItemHolder extends z1_2 {
    public final PlainButtonBinding binding;

    public SubscriptionItemHolder(PlainButtonBinding binding) {
        super(binding.rootView);
        this.binding = binding;
    }
}
