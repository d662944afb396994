/*
 * One slot an entity can occupy, with the slot ID and the ID and name of the entity in it. Getters
 * default to empty strings, and hasNoEntityId reports a slot that holds no entity.
 */
package org.cyberix.android.iotapi.entity.tariff;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

public class Slot implements Serializable {
    @Nullable
    private String slotId;
    @Nullable
    private String entityId;
    @Nullable
    private String entityName;

    @NonNull
    public final String getEntityId() {
        return entityId != null ? entityId : "";
    }

    @NonNull
    public final String getEntityName() {
        return entityName != null ? entityName : "";
    }

    @NonNull
    public final String getSlotId() {
        return slotId != null ? slotId : "";
    }

    /**
     * Treats null and empty alike, matching getEntityId, which returns "" in both cases.
     */
    public final boolean hasNoEntityId() {
        return entityId == null || entityId.isEmpty();
    }

    @Override
    public final String toString() {
        // Prints the raw fields, so missing values appear as "null" rather than as empty.
        return "Slot{" +
                "slotId='" + slotId + '\'' +
                ", entityId='" + entityId + '\'' +
                ", entityName='" + entityName + '\'' +
                '}';
    }
}
