/*
 * Holds a single Wi-Fi network row and builds its compact item binding from the list item view at
 * construction.
 */
package app.adapter;

import app.ui.binding.DeviceUpdateItemBinding;

import app.recycler.BaseViewHolder;

import org.cyberix.android.designapi.CyberixListItem;

public final class WifiNetworkHolder extends BaseViewHolder {

    public final DeviceUpdateItemBinding binding;

    public WifiNetworkHolder(CyberixListItem cyberixListItem) {
        super(cyberixListItem);

        binding = DeviceUpdateItemBinding.bindCompact(cyberixListItem);
    }
}
