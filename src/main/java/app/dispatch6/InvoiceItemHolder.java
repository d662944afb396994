/*
 * Keeps the binding of a tariff camera slot row and passes its root to the ViewHolder superclass.
 */
package app.dispatch6;

import org.cyberix.android.app.smart_home_services.databinding.LayoutTariffSlotItemBinding;
import androidx.recyclerview.widget.RecyclerView;

public final class InvoiceItemHolder extends RecyclerView.ViewHolder {
    public final LayoutTariffSlotItemBinding binding;

    public InvoiceItemHolder(LayoutTariffSlotItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
