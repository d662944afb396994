/*
 * Predicate that keeps items whose id is in the given set; type chooses the item class and which
 * id is compared. Types 0 and 3 match a Device by its own id, and 1 and 2 by its parent id. Type 4
 * matches by own id but rejects cameras, hubs, groups, virtual devices and the three IR class
 * types. Any other type matches a Script by id.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import java.util.Set;
import java.util.function.Predicate;

import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.script.EDeviceClassType;
import org.cyberix.android.iotapi.entity.script.Script;

public final class DeviceIdFilter implements Predicate {
    public final int type;
    /**
     * Only membership is tested; the set is read on every test call and never changed here.
     */
    public final Set ids;

    public DeviceIdFilter(int type, Set ids) {
        this.type = type;
        this.ids = ids;
    }

    @Override
    public final boolean test(Object o) {
        switch (type) {
            case 0:
                {
                    String id = ((Device) o).getId2();
                    return ids.contains(id);
                }
            case 1:
                {
                    String id = ((Device) o).getId2();
                    return ids.contains(id);
                }
            case 2:
                {
                    String id = ((Device) o).getId2();
                    return ids.contains(id);
                }
            case 3:
                {
                    String id = ((Device) o).getId2();
                    return ids.contains(id);
                }
            case 4:
                {
                    Device device = (Device) o;
                    String id = device.getId2();
                    // Selected devices, excluding special device kinds and IR devices
                    return ids.contains(id) && !device.isCamera() && !device.isHub() && !device.isGroup()
                            && !device.isVirtual() && !device.isClassType(EDeviceClassType.IR_DEVICE_CUSTOM)
                            && !device.isClassType(EDeviceClassType.IRC_HUB)
                            && !device.isClassType(EDeviceClassType.IRC);
                }
            default:
                {
                    // The default casts to Script, so passing a Device to an unlisted type throws
                    // ClassCastException.
                    String id = ((Script) o).getId();
                    return ids.contains(id);
                }
        }
    }
}
