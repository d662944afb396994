/*
 * Runs a deferred save on DeviceFieldEditingFragment for the device captured at construction. Type
 * 0 calls saveField and any other type calls saveOrCreateRoom; both return Unit.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import org.cyberix.android.iotapi.entity.device.Device;

public final class DeviceFieldEditingAction implements Function0<Unit> {

    public final int type;
    public final DeviceFieldEditingFragment fragment;
    public final Device device;

    public DeviceFieldEditingAction(DeviceFieldEditingFragment fragment, Device device, int type) {
        this.type = type;
        this.fragment = fragment;
        this.device = device;
    }

    @Override
    public final Unit invoke() {
        // The device is captured when the action is created, so a later change to the fragment's
        // device does not affect which object is saved.
        switch (type) {
            case 0: {
                Device device = this.device;
                fragment.saveField(device);
                break;
            }
            default: {
                Device device = this.device;
                fragment.saveOrCreateRoom(device);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
