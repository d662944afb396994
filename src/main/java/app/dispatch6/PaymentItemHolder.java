/*
 * Keeps an InfoRowBinding and passes its root to the ViewHolder superclass constructor.
 */
package app.dispatch6;

import app.ui.binding.InfoRowBinding;
import androidx.recyclerview.widget.RecyclerView;

public final class PaymentItemHolder extends RecyclerView.ViewHolder {
    public final InfoRowBinding binding;

    public PaymentItemHolder(InfoRowBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
