/*
 * Keeps the binding of a tariff card (layout_tariff_item) and passes its root to the ViewHolder
 * superclass constructor.
 */
package app.dispatch6;


import org.cyberix.android.app.smart_home_services.databinding.LayoutTariffItemBinding;
import androidx.recyclerview.widget.RecyclerView;

public final class MarketButtonHolder extends RecyclerView.ViewHolder {
    public final LayoutTariffItemBinding binding;

    public MarketButtonHolder(LayoutTariffItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
