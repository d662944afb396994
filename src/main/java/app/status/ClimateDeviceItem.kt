/*
 * Adapts a section inner item into a checkable list entry. It derives a localized title and an
 * icon from the item's kind string, and it writes check changes straight back into the item's
 * isIncluded flag.
 */
package app.status

import android.content.Context
import sections.ListItem
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.dashboards.SectionItem

class ClimateDeviceItem(private val context: Context, private val innerItem: SectionItem.InnerItem): ListItem {

    override val id: String
        get() = innerItem.id

    override val title: String get() {
        // Unknown kinds, including FIRE, get an empty title. CO2_ALARM and CO2 share a title, as
        // do VOC and VOC_LEVEL.
        return when (innerItem.kind) {
            "TEMPERATURE" -> {
                context.getString(R.string.tempereture_level)
            }

            "HUMIDITY" -> {
                context.getString(R.string.humidity_level)
            }

            "SMOKE" -> {
                context.getString(R.string.warning_smoke)
            }

            "GAS" -> {
                context.getString(R.string.warning_gas)
            }

            "LEAK" -> {
                context.getString(R.string.warning_leak)
            }

            "CO2_ALARM", "CO2" -> {
                context.getString(R.string.co2_value)
            }

            "VOC", "VOC_LEVEL" -> {
                context.getString(R.string.air_voc_level)
            }
            else -> ""
        }
    }

    override val hint: String
        get() = innerItem.displayTitle

    override var isChecked: Boolean
        get() = innerItem.isIncluded
        set(isChecked) {
            innerItem.isIncluded = isChecked
        }

    override val icon: Int get() {
        // The icon groups differ from the title groups: CO2_ALARM and VOC_LEVEL fall back to the
        // default icon, while FIRE gets the smoke icon.
        return when(innerItem.kind) {
            "TEMPERATURE", "HUMIDITY", "CO2", "VOC" -> R.drawable.device_photo_climate
            "FIRE", "SMOKE", "GAS" -> R.drawable.device_photo_smoke
            "LEAK" -> R.drawable.device_photo_leak
            else -> R.drawable.device_photo_default
        }
    }


}
