/*
 * Keeps an InfoRowBinding and passes its root to the z1_2 superclass constructor.
 */
package app.dispatch6;

import app.ui.binding.InfoRowBinding;
import n4.z1_2;

public final class PaymentItemHolder extends z1_2 {
    public final InfoRowBinding binding;

    public PaymentItemHolder(InfoRowBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
