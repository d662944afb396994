/*
 * Keeps an InfoRowBinding for a list row and passes its root to the z1_2 superclass.
 */
package app.dispatch6;

import app.ui.binding.InfoRowBinding;
import n4.z1_2;

public final class InvoiceItemHolder extends z1_2 {
    public final InfoRowBinding binding;

    public InvoiceItemHolder(InfoRowBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
