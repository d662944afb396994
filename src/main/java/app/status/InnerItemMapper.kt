/*
 * Maps a section inner item to a ClimateDeviceItem and uses the bound receiver as the activity.
 * The receiver must be a ClimateSettingsActivity, or the cast throws.
 */
package app.status

import kotlin.jvm.internal.FunctionReferenceImpl
import org.cyberix.android.app.smart_home.ui.activity.climate.settings.ClimateSettingsActivity
import org.cyberix.android.iotapi.entity.dashboards.SectionItem

class InnerItemMapper(arity1: Int, receiver1: Any?, owner: Class<*>?, name: String?, signature: String?, flags: Int) : FunctionReferenceImpl(arity1, receiver1, owner, name, signature, flags), (SectionItem.InnerItem) -> Any? {
    override fun invoke(p0: SectionItem.InnerItem): ClimateDeviceItem {
        return ClimateDeviceItem(receiver as ClimateSettingsActivity, p0)
    }
}
