/*
 * Keeps a DeviceUpdateItemBinding and gives binding.root to the androidx.recyclerview.widget.RecyclerView.ViewHolder base as the row view.
 */
package app.camera.settings;

import app.ui.binding.DeviceUpdateItemBinding;

// RecyclerView-холдер строки списка с view binding.
public final class ItemRowHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final DeviceUpdateItemBinding binding;

    public ItemRowHolder(DeviceUpdateItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
