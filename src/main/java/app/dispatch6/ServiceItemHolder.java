/*
 * Keeps a PlainButtonBinding and passes its rootView to the z1_2 superclass constructor.
 */
package app.dispatch6;

import app.ui.binding.PlainButtonBinding;
import n4.z1_2;

public final class ServiceItemHolder extends z1_2 {
    public final PlainButtonBinding binding;

    public ServiceItemHolder(PlainButtonBinding binding) {
        super(binding.rootView);
        this.binding = binding;
    }
}
