/*
 * Device protocols, each with two fixed flags for the update flow. One flag says whether updates
 * have an updating stage, the other whether the device is configured before updating. Only MATTER
 * has both; MQTT and SMART_SPEAKER have only the updating stage, and Z_WAVE, ZIGBEE and
 * LOCAL_PLATFORM have neither.
 */
package devices.model;

import app.common.snackbar.AppUtils;

import app.serialization.EnumEntries;

public enum DeviceProtocol {
    Z_WAVE(false, false),
    ZIGBEE(false, false),
    MQTT(true, false),
    SMART_SPEAKER(true, false),
    MATTER(true, true),
    LOCAL_PLATFORM(false, false);

    /**
     * Built once from values(), in declaration order.
     */
    private static final EnumEntries $ENTRIES = AppUtils.enumEntries(values());
    private final boolean hasUpdatingStage;
    private final boolean isConfiguringBeforeUpdating;

    private DeviceProtocol(boolean z, boolean z2) {
        this.hasUpdatingStage = z;
        this.isConfiguringBeforeUpdating = z2;
    }

    public final boolean getHasUpdatingStage() {
        return this.hasUpdatingStage;
    }

    public final boolean getIsConfiguringBeforeUpdating() {
        return this.isConfiguringBeforeUpdating;
    }

    /** The adding step's names for the two flags. */
    public final boolean hasUpdatingStage() {
        return this.hasUpdatingStage;
    }

    /** The device is configured first and updated after the setup stage. */
    public final boolean isUpdateAfterSetup() {
        return this.isConfiguringBeforeUpdating;
    }
}
