/*
 * Keeps an InfoRowBinding for a list row and passes its root to the ViewHolder superclass.
 */
package app.dispatch6;

import app.ui.binding.InfoRowBinding;
import androidx.recyclerview.widget.RecyclerView;

public final class InvoiceItemHolder extends RecyclerView.ViewHolder {
    public final InfoRowBinding binding;

    public InvoiceItemHolder(InfoRowBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
