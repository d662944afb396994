/*
 * Holds used and total camera slot counts, the slots grouped by house group, and one entry without
 * a house group.
 */
package org.cyberix.android.iotapi.entity.tariff;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Данные о слотах камер, сгруппированных по комнатам
 */
public class CameraSlots implements Serializable {
    private int usedCount;
    private int totalCount;
    private String singleCameraName;
    private SlotsByRoom withoutHouseGroup;
    private List<SlotsByRoom> slotsByHouseGroups;

    public CameraSlots() {
    }

    public final String getSingleCameraName() {
        return singleCameraName != null ? singleCameraName : "";
    }

    /**
     * Builds a new list on each call with the entry without a house group first, when present,
     * then the groups in order; that entry plus two groups gives size 3, with it at index 0.
     */
    public final ArrayList<SlotsByRoom> getSlots() {
        ArrayList<SlotsByRoom> slots = new ArrayList<>();
        if (withoutHouseGroup != null) slots.add(withoutHouseGroup);
        if (slotsByHouseGroups != null) slots.addAll(slotsByHouseGroups);

        return slots;
    }

    public final int getTotalCount() {
        return totalCount;
    }

    public final int getUsedCount() {
        return usedCount;
    }
}
