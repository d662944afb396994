/*
 * Keeps a DeviceUpdateItemBinding and gives binding.root to the n4.z1_2 base as the row view.
 */
package app.camera.settings;

import app.ui.binding.DeviceUpdateItemBinding;

// RecyclerView-холдер строки списка с view binding.
public final class ItemRowHolder extends n4.z1_2 {
    public final DeviceUpdateItemBinding binding;

    public ItemRowHolder(DeviceUpdateItemBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
