/*
 * Holds notification settings with nullable flags; the getters replace missing values with
 * defaults, a new AdditionalSettings or false.
 */
package org.cyberix.android.iotapi.entity.house;

import com.google.gson.JsonObject;

public class NotificationSettingsResponseNew {
    private AdditionalSettings additionalSettings;
    private JsonObject baseSettings;
    private Boolean byEmail;
    private Boolean byPush;
    private Boolean bySms;

    public final AdditionalSettings getAdditionalSettings() {
        AdditionalSettings settings = this.additionalSettings;
        return settings == null ? new AdditionalSettings() : settings;
    }

    /**
     * A null byPush reads as false; setByPush always stores a non-null value.
     */
    public final boolean isByPush() {
        Boolean push = this.byPush;
        if (push == null) {
            return false;
        }
        return push.booleanValue();
    }

    public final void setByPush(boolean byPush) {
        this.byPush = Boolean.valueOf(byPush);
    }
}
