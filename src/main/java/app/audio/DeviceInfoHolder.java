/*
 * View holder wrapping a ListItemPairBinding and handing its firstItem view to RecyclerView.ViewHolder.
 */
package app.audio;

import app.ui.binding.ListItemPairBinding;

public final class DeviceInfoHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public final ListItemPairBinding binding;

    public DeviceInfoHolder(ListItemPairBinding binding) {
        super(binding.firstItem);
        this.binding = binding;
    }
}
