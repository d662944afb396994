/*
 * Holds one device update row for a RecyclerView. Its item view is the binding's root, and it
 * keeps the binding and a TaggedCallback alongside it.
 */
package app.ui.listeners;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.settings.TaggedCallback;
import app.ui.binding.DeviceUpdateItemBinding;

public final class ConfigHolder extends RecyclerView.ViewHolder {

    public final DeviceUpdateItemBinding config;
    public final TaggedCallback state;

    public ConfigHolder(DeviceUpdateItemBinding config, TaggedCallback state) {
        super(config.rootView);
        this.config = config;
        this.state = state;
    }
}
