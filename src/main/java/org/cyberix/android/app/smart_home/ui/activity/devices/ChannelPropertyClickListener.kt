/*
 * The channel screen's property rows: the button-mode row (kind 1) opens the channel mode screen
 * and the power-on row (kind 0) the power-on behaviour screen, each for the tapped property, with
 * the channel screen's device arguments.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.os.Bundle
import android.view.View
import org.cyberix.android.iotapi.entity.device.DeviceProperty

class ChannelPropertyClickListener(
    private val fragment: ChannelFragment,
    private val property: DeviceProperty,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val screen: BaseDeviceFragment = if (kind == 1) ChannelModeSettingsFragment() else PowerOnStatusFragment()
        fragment.forwardToSettings(
            screen,
            Bundle(fragment.requireArguments()).apply { putString("property_id", property.getId()) },
        )
    }
}
