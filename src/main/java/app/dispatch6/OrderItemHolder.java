/*
 * Keeps the binding of the room header above a tariff's camera slots and passes its root to the
 * ViewHolder superclass constructor.
 */
package app.dispatch6;

import org.cyberix.android.app.smart_home_services.databinding.LayoutTariffSlotItemRoomBinding;
import androidx.recyclerview.widget.RecyclerView;

public final class OrderItemHolder extends RecyclerView.ViewHolder {

    public final LayoutTariffSlotItemRoomBinding binding;

    public OrderItemHolder(LayoutTariffSlotItemRoomBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
