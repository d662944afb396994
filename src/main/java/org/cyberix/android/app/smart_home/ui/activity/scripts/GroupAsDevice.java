/*
 * A device group shown among the devices of a script step: a Device that carries the group, with
 * the group's id, house and title, and the group icon as its photo.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.devicegroup.Group;
import org.cyberix.android.iotapi.entity.devicegroup.GroupControlWay;

public class GroupAsDevice extends Device {
    public final Group group;

    public GroupAsDevice(Group group) {
        this.group = group;
        this.id = group.getId();
        this.houseId = group.houseId;
        this.title = group.getTitle();
    }

    /** A group run as one action rather than by a shared property. */
    public boolean isActionGroup() {
        return group.controlWay == GroupControlWay.ACTION;
    }

    @Override
    public boolean isGroup() {
        return true;
    }

    @Override
    public int getPhotoRes() {
        return R.drawable.ic_devices_group;
    }
}
