/*
 * Keeps a DeviceUpdateItemBinding for one row and passes binding.root to the n4.z1_2 base
 * constructor as the item view.
 */
package app.camera.settings;

import app.ui.binding.DeviceUpdateItemBinding;

// RecyclerView-холдер строки списка, держит view binding одной ссылкой `binding`.
public final class SettingsRowHolder extends n4.z1_2 {
    public final DeviceUpdateItemBinding binding;

    public SettingsRowHolder(DeviceUpdateItemBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
