/*
 * Binds a device row of the update list so that its trailing area shows one ghost-style icon
 * button. Clicking that button hands the device to the given handler. The holder keeps the item
 * binding, whose root view is passed to the superclass.
 */
package app.devices.ui;

import app.helpers.AppHelper;
import app.ui.binding.DeviceUpdateItemBinding;
import app.ui.widgets.IconButtonStyle;
import app.ui.widgets.ControlType;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.iotapi.entity.device.Device;

public final class DeviceViewHolder extends app.recycler.BaseViewHolder {
    public final DeviceUpdateItemBinding binding;

    public DeviceViewHolder(DeviceUpdateItemBinding deviceUpdateItemBinding) {
        super(deviceUpdateItemBinding.item);
        this.binding = deviceUpdateItemBinding;
    }

    public final void bindDevice(Device device, DevicesUpdateHandler devicesUpdateHandler) {
        CyberixListItem root = this.binding.item;
        // The trailing control type is set before the helpers that configure icon button slot 0.
        root.setTrailingItem(ControlType.ICON_BUTTONS);
        AppHelper.setTrailingIconButton(root, 0, R.drawable.ic_arrow_chevron_arrow_down_to_square);
        AppHelper.setTrailingIconButtonStyle(root, 0, IconButtonStyle.BASE_GHOST);
        // The tap hands the device id to the update handler, which asks the server to update it.
        AppHelper.setTrailingIconButtonClick(root, () -> {
            devicesUpdateHandler.invoke(device.id);
            return kotlin.Unit.INSTANCE;
        });
    }
}
