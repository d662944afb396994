/*
 * IR action groups of the script property step. IrActionGroupType ties each group to its drawable;
 * ScriptListAdapter picks a group row's icon by the group's name. The constants are those of
 * IrActionGroupsAdapter$IrActionGroupType.java, nested as the callers name them.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import org.cyberix.android.app.smart_home_services.R

object IrActionGroupsAdapter {
    enum class IrActionGroupType(val icon: Int) {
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
        AIRFLOW_GROUP(R.drawable.ic_weather_wind),
    }
}
