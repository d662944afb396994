/*
 * Groups available cameras under one house group with its id and name; getters replace null with
 * "" or with an empty list.
 */
package org.cyberix.android.iotapi.entity.tariff;

import java.util.ArrayList;
import java.util.List;

/**
 * Данные о слотах доступных камер тарифа
 */
public class AvailableCamerasInfo {
    private String houseId;
    private String houseGroupId;
    private String houseGroupName;
    private List<AvailableCamera> cameras;

    public AvailableCamerasInfo() { }

    public final List<AvailableCamera> getCameras() {
        // A null list yields a fresh empty ArrayList that is not stored.
        return cameras != null ? cameras : new ArrayList<>();
    }

    public final String getHouseGroupName() {
        return houseGroupName != null ? houseGroupName : "";
    }
    public final boolean isHouseGroupIdEmpty(){
        // True when houseGroupId is null or exactly ""; whitespace such as " " counts as not
        // empty.
        return "".equals(houseGroupId != null ? houseGroupId : "");
    }

    public final void setCameras(ArrayList<AvailableCamera> cameras) {
        this.cameras = cameras;
    }

    public final void setHouseGroupId(String houseGroupId) {
        this.houseGroupId = houseGroupId;
    }

    public final void setHouseGroupName(String houseGroupName) {
        this.houseGroupName = houseGroupName;
    }
}
