/*
 * Request payload stating, for one house, which devices are included in guard, whether guard is
 * always on, and which speakers to use. Each Update pairs a device id with its DeviceModel and an
 * include flag. The update list is accepted as a raw ArrayList, so its element type is not checked
 * on assignment.
 */
package org.cyberix.android.iotapi.entity.house;

import java.util.ArrayList;
import java.util.List;

import app.model.DeviceModel;
import org.cyberix.android.iotapi.entity.device.Speaker;

public class GuardDevicesSuitable {
    private final String houseId;
    private final boolean isAlwaysOn;
    private final List<Update> update;
    private final List<Speaker> speakers;

    public GuardDevicesSuitable(String houseId, boolean isAlwaysOn, ArrayList update, List<Speaker> speakers) {
        this.houseId = houseId;
        this.isAlwaysOn = isAlwaysOn;
        this.update = update;
        this.speakers = speakers;
    }

    public static class Update {
        private final DeviceModel deviceType;
        private final boolean guardInclude;
        private final String id;

        public Update(DeviceModel deviceType, boolean guardInclude, String id) {
            this.deviceType = deviceType;
            this.guardInclude = guardInclude;
            this.id = id;
        }
    }

}
