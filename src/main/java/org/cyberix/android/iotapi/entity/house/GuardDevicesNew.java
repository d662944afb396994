/*
 * Holds a house's guarded devices and cameras with their counts and overall guard status. Getters
 * fall back to defaults when the status is absent, and hasDevices prefers the counts over the
 * lists. copyStateFrom merges another response's status and counts while keeping this object's
 * lists.
 */
package org.cyberix.android.iotapi.entity.house;

import java.util.ArrayList;
import java.util.List;

/**
 * Устройства на охране.
 */
public class GuardDevicesNew {

    private Integer devicesCount;
    private Integer camerasCount;
    private boolean underGuard;
    private List<GuardModel> devices;
    private List<GuardModel> cameras;
    private GuardStatus guardStatus;

    public final ArrayList getAllModels() {
        // Devices come first, then cameras. A null list is skipped, so the result is never null.
        ArrayList arrayList = new ArrayList();
        List list = this.devices;
        if (list != null) {
            arrayList.addAll(list);
        }
        List list2 = this.cameras;
        if (list2 != null) {
            arrayList.addAll(list2);
        }
        return arrayList;
    }

    public final GuardStatus getGuardStatus() {
        return this.guardStatus;
    }

    public final EStatusCode getGuardStatusCode() {
        // No guard status reads as DEF here and as an empty message below.
        GuardStatus guardStatus = this.guardStatus;
        return guardStatus == null ?  EStatusCode.DEF : guardStatus.getStatusCode();
    }

    public final String getGuardStatusMessage() {
        GuardStatus guardStatus = this.guardStatus;
        return guardStatus == null ? "" : guardStatus.getMessage();
    }

    public final boolean hasDevices() {
        // Counts decide whenever either one is present: devicesCount 0 with camerasCount 2 gives
        // true. When both are null, the result depends on whether the combined lists are
        // non-empty; true ^ x is simply the negation of x.
        Integer num = this.devicesCount;
        if (num == null && this.camerasCount == null) {
            return true ^ getAllModels().isEmpty();
        } else if (num == null || num.intValue() <= 0) {
            Integer num2 = this.camerasCount;
            return num2 != null && num2.intValue() > 0;
        }
        return true;
    }

    public final boolean isEmpty2() {
        // True only when both lists are null; an empty list counts as present.
        return this.devices == null && this.cameras == null;
    }

    public final void copyStateFrom(GuardDevicesNew guardDevicesNew) {
        // A null incoming status keeps the current one. Counts and underGuard are copied even when
        // null, and the device and camera lists are left untouched.
        GuardStatus guardStatus = guardDevicesNew.guardStatus;
        if (guardStatus != null) {
            this.guardStatus = guardStatus;
        }
        this.devicesCount = guardDevicesNew.devicesCount;
        this.camerasCount = guardDevicesNew.camerasCount;
        this.underGuard = guardDevicesNew.underGuard;
    }

    public final void setGuardStatus(GuardStatus guardStatus) {
        this.guardStatus = guardStatus;
    }

}
