/*
 * View holder for a device update row. The binding's item view becomes the holder's view, and the
 * owning GroupSelectionFragment is kept alongside the binding.
 */
package feature.settings.group;

import app.ui.binding.DeviceUpdateItemBinding;

import app.recycler.BaseViewHolder;

public final class CompositeHolder extends BaseViewHolder {
    public final DeviceUpdateItemBinding binding;
    public final GroupSelectionFragment parent;

    public CompositeHolder(GroupSelectionFragment groupSelectionFragment, DeviceUpdateItemBinding deviceUpdateItemBinding) {
        super(deviceUpdateItemBinding.item);
        this.parent = groupSelectionFragment;
        this.binding = deviceUpdateItemBinding;
    }
}
