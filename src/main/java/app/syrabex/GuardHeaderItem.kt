/*
 * The warning a lighting item shows instead of its on/off hint: no power for a shut-down device,
 * offline for any other item that is not online; null for an online item.
 */
package app.syrabex

import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.dashboards.SectionItem

object GuardHeaderItem {
    fun findWarning(item: SectionItem.InnerItem): Int? = when {
        item.isShutdown -> R.string.no_power
        !item.isOnline -> R.string.status_offline
        else -> null
    }
}
