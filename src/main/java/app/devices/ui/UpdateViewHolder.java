/*
 * View holder that keeps the item binding and hands its root view to the superclass.
 */
package app.devices.ui;

import app.ui.binding.DeviceUpdateItemBinding;

public final class UpdateViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final DeviceUpdateItemBinding binding;

    public UpdateViewHolder(DeviceUpdateItemBinding deviceUpdateItemBinding) {
        super(deviceUpdateItemBinding.item);
        this.binding = deviceUpdateItemBinding;
    }
}
