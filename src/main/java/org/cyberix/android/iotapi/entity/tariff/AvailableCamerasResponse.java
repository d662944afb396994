/*
 * Top-level result for camera slots, with total and used counts plus a list of
 * AvailableCamerasInfo entries per house group; every field also has a setter.
 */
package org.cyberix.android.iotapi.entity.tariff;

import java.util.ArrayList;
import java.util.List;

public class AvailableCamerasResponse {
    private int totalCameraSlots;
    private int usedCameraSlots;
    private List<AvailableCamerasInfo> availableCamerasInfo;

    public AvailableCamerasResponse() { }

    public final List<AvailableCamerasInfo> getAvailableCamerasInfo() {
        // Falls back to a new, unstored empty ArrayList when the list is null.
        return availableCamerasInfo != null ? availableCamerasInfo : new ArrayList<>();
    }

    /**
     * The counts are plain ints that stay 0 when never set; no relation between total and used is
     * enforced here.
     */
    public final int getTotalCameraSlots() {
        return totalCameraSlots;
    }

    public final int getUsedCameraSlots() {
        return usedCameraSlots;
    }

    public final void setAvailableCamerasInfo(ArrayList<AvailableCamerasInfo> availableCamerasInfo) {
        this.availableCamerasInfo = availableCamerasInfo;
    }

    public final void setTotalCameraSlots(int totalCameraSlots) {
        this.totalCameraSlots = totalCameraSlots;
    }

    public final void setUsedCameraSlots(int usedCameraSlots) {
        this.usedCameraSlots = usedCameraSlots;
    }
}
