/*
 * Declares the card section kinds in one fixed declaration order, from the hardware error banner
 * down to the test alarm banner, and keeps a single entries value built from values().
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.card;

import app.common.snackbar.AppUtils;

import app.serialization.EnumEntries;

public enum SectionOrder {
    HARDWARE_ERROR_BANNER,
    TOGGLE_CONTROL,
    SMART_BUTTON_SCRIPTS,
    BOOLEAN_CONTROL,
    COLOR_CONTROL,
    RANGE_CONTROL,
    ANIMATION_CONTROL,
    TARGET_VALUE,
    READ_ONLY_TEMPERATURE,
    READ_ONLY_HUMIDITY,
    READ_ONLY_CO2,
    READ_ONLY_VOC,
    READ_ONLY_LUMINOSITY,
    BINARY_STATUS,
    READ_ONLY_LUMINOSITY_MOTION,
    VOICE_MICROPHONE_LEVEL,
    VOICE_SOUND_LEVEL,
    ENERGY_METRIC_POWER,
    ENERGY_METRIC_VOLTAGE,
    ENERGY_METRIC_AMPERAGE,
    ENERGY_METRIC_CONSUME_ENERGY,
    READ_ONLY_BATTERY,
    CONNECTION_INDICATOR,
    TEST_ALARM_BANNER;

    /**
     * Built once at class load, so every getEntries call returns this same instance.
     */
    private static final EnumEntries<SectionOrder> entries = AppUtils.enumEntries(values());

    public static EnumEntries<SectionOrder> getEntries() {
        return entries;
    }
}
