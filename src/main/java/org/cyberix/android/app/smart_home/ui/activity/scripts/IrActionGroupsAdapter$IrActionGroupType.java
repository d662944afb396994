/*
 * Ties each IR action group constant to a drawable resource id, which getIcon returns. The id is
 * passed to the constructor and never changes afterwards. getEntries returns a cached list of the
 * constants in declaration order.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import app.serialization.EnumEntries;
import app.common.snackbar.AppUtils;

import org.cyberix.android.app.smart_home_services.R;

enum IrActionGroupsAdapter$IrActionGroupType {
    POWER_GROUP(R.drawable.ic_system_power),
    TEMPERATURE_GROUP(R.drawable.ic_weather_thermometer),
    MODE_GROUP(R.drawable.ic_weather_snowflake),
    SPEED_GROUP(R.drawable.ic_tools_fan),
    AIR_DIRECTION_GROUP(R.drawable.ic_weather_wind_direction),
    OSCILLATION_GROUP(R.drawable.ic_arrow_chevron_arrow_up_arrow_down),
    VOLUME_GROUP(R.drawable.ic_media_volume),
    CHANNEL_GROUP(R.drawable.ic_script_channels),
    NAVIGATION_GROUP(R.drawable.ic_copy_layers_3_diagonal),
    MEDIA_GROUP(R.drawable.ic_media_circle_play),
    BRIGHTNESS_GROUP(R.drawable.ic_weather_sun),
    COLOR_TEMPERATURE_GROUP(R.drawable.ic_tools_palette),
    LIGHTING_MODE_GROUP(R.drawable.ic_tools_sliders_vertical),
    AIRFLOW_GROUP(R.drawable.ic_weather_wind);

    /**
     * Built once from values() when the class loads, so every getEntries call returns the same
     * object.
     */
    private static final EnumEntries ENTRIES = AppUtils.enumEntries(values());
    /**
     * Drawable resource id fixed per constant; callers must resolve it into an actual drawable
     * themselves.
     */
    private final int icon;

    IrActionGroupsAdapter$IrActionGroupType(int i) {
        this.icon = i;
    }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final int getIcon() {
        return this.icon;
    }
}
