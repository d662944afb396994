/*
 * Enables the reboot local center row of the More screen's settings rows when the flag is false
 * and disables it when true; a non-Boolean value throws.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments

import app.gateway.Section2 as MoreRow
import java.util.function.Consumer
import app.eventutil.DeviceEventHelper as MoreRowViews
import app.more.binding.selectMenuItem

class MoreRowConsumer(
    val fragment: MoreMainFragment
) : Consumer<Any?> {

    override fun accept(enabled: Any?) {
        val settingsRows = fragment.screenViewHolder
        MoreRowViews.selectMenuItem(settingsRows.binding, MoreRow.REBOOT_LOCAL_CENTER)
            .setEnabled(!(enabled as Boolean))
    }
}
