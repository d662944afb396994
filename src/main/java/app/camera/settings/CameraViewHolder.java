/*
 * View holder that keeps the item binding and passes its root view to the superclass.
 */
package app.camera.settings;

import app.ui.binding.DeviceUpdateItemBinding;

public final class CameraViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final DeviceUpdateItemBinding binding;

    public CameraViewHolder(DeviceUpdateItemBinding deviceUpdateItemBinding) {
        super(deviceUpdateItemBinding.item);
        this.binding = deviceUpdateItemBinding;
    }
}
