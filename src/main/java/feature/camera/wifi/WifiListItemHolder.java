/*
 * Holder for a Wi-Fi list row. It is rooted at the item view of a device update item binding.
 */
package feature.camera.wifi;

import app.ui.binding.DeviceUpdateItemBinding;
import app.recycler.BaseViewHolder;

public final class WifiListItemHolder extends BaseViewHolder {

    public final DeviceUpdateItemBinding binding;

    public WifiListItemHolder(DeviceUpdateItemBinding deviceUpdateItemBinding) {
        super(deviceUpdateItemBinding.getRoot());
        this.binding = deviceUpdateItemBinding;
    }
}
