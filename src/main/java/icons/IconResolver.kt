/*
 * Icons and titles of an IR conditioner's mode and fan speed, as the conditioner screen binds them
 * on its mode and speed buttons (kind 7: the only kind created). The values are the device state's
 * strings; the icons and titles are the ones the manual AC parameters screen shows for the same
 * values (COOL and FREEZE share the snowflake, an unknown value shows auto).
 */
package icons

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import org.cyberix.android.app.smart_home_services.R

class IconResolver(val kind: Int) {

    fun getModeIcon(context: Context, mode: String?): Drawable? = ContextCompat.getDrawable(
        context,
        when (mode) {
            "HEAT" -> R.drawable.ic_weather_sun
            "COOL", "FREEZE" -> R.drawable.ic_weather_snowflake
            "DRY" -> R.drawable.ic_weather_droplet_slash
            "VENT" -> R.drawable.ic_weather_wind
            else -> R.drawable.ic_tools_auto
        }
    )

    fun getModeTitle(context: Context, mode: String?): String = context.getString(
        when (mode) {
            "HEAT" -> R.string.heating
            "COOL", "FREEZE" -> R.string.freezing
            "DRY" -> R.string.drying
            "VENT" -> R.string.ventilation
            else -> R.string.auto_string
        }
    )

    fun getSpeedIcon(context: Context, speed: String?): Drawable? = ContextCompat.getDrawable(
        context,
        when (speed) {
            "LOW" -> R.drawable.ic_tools_fan_slow
            "MED" -> R.drawable.ic_tools_fan
            "HIGH" -> R.drawable.ic_tools_fan_fast
            else -> R.drawable.ic_tools_fan_auto
        }
    )

    fun getSpeedTitle(context: Context, speed: String?): String = context.getString(
        when (speed) {
            "LOW" -> R.string.ac_speed_low
            "MED" -> R.string.ac_speed_med
            "HIGH" -> R.string.ac_speed_high
            else -> R.string.ac_speed_auto
        }
    )
}
