/*
 * Keeps a DeviceUpdateItemBinding for one row and passes binding.root to the androidx.recyclerview.widget.RecyclerView.ViewHolder base
 * constructor as the item view.
 */
package app.camera.settings;

import app.ui.binding.DeviceUpdateItemBinding;

// RecyclerView-холдер строки списка, держит view binding одной ссылкой `binding`.
public final class SettingsRowHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final DeviceUpdateItemBinding binding;

    public SettingsRowHolder(DeviceUpdateItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
