/*
 * Holds house notification settings: a time zone with start and end times, time-based and
 * variable-based switches, and muted emergency push categories. Only the muted set has accessors.
 */
package org.cyberix.android.iotapi.entity.house;

import java.util.HashSet;
import java.util.Set;

public class AdditionalSettings {

    private String timeZone;
    private String startTime;
    private String endTime;
    private Boolean byTime;
    private Set<String> valuesHouseVariable;
    private Boolean byHouseVariable;
    private Set<String> mutedEmergencyPushCategories;

    /**
     * A null field yields a fresh empty set, so callers can iterate without a null check. Anything
     * added to that fresh set is not stored.
     */
    public final Set<String> getMutedEmergencyPushCategories() {
        return this.mutedEmergencyPushCategories == null ? new HashSet<>() : this.mutedEmergencyPushCategories;
    }

    public final void setMutedEmergencyPushCategories(Set<String> set) {
        this.mutedEmergencyPushCategories = set;
    }
}
