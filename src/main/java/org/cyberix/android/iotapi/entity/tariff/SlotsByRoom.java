/*
 * Groups slots under a house group with an ID and a name. The getters give empty defaults for
 * absent values.
 */
package org.cyberix.android.iotapi.entity.tariff;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SlotsByRoom implements Serializable {

    @Nullable
    private String houseGroupId;
    @Nullable
    private String houseGroupName;
    @Nullable
    private List<Slot> slots;

    @NonNull
    public final String getHouseGroupId() {
        // The literal "EMPTY_STRING" counts as an empty ID and is written back to the field. This
        // getter therefore changes state on its first call, and later calls return "".
        if ("EMPTY_STRING".equals(houseGroupId)) {
            houseGroupId = "";
        }
        return houseGroupId != null ? houseGroupId : "";
    }

    @NonNull
    public final String getHouseGroupName() {
        return houseGroupName != null ? houseGroupName : "";
    }

    @NonNull
    public final List<Slot> getSlots() {
        // Returns a new list on each call when slots is null, so anything added to that list is
        // not kept.
        return slots != null ? slots : new ArrayList<>();
    }

    @Override
    public final String toString() {
        return houseGroupName + " " + slots;
    }
}
