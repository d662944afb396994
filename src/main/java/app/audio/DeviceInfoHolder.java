/*
 * View holder wrapping a ListItemPairBinding and handing its firstItem view to n4.z1_2.
 */
package app.audio;

import app.ui.binding.ListItemPairBinding;

public final class DeviceInfoHolder extends n4.z1_2 {

    public final ListItemPairBinding binding;

    public DeviceInfoHolder(ListItemPairBinding binding) {
        super(binding.firstItem);
        this.binding = binding;
    }
}
