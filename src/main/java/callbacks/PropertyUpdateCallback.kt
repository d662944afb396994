/*
 * The outcome of a switch row of SpeakerDetailsFragment (microphone, silent mode): once the server
 * takes the value, the message for the new state shows; when it fails, the switch goes back to its
 * previous state (tagged as set from code, so no second request starts) and an error shows.
 */
package callbacks

import listitem.setSwitchChecked
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceCommandCallback
import org.cyberix.android.app.smart_home.ui.activity.devices.SpeakerDetailsFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem

class PropertyUpdateCallback(
    val fragment: SpeakerDetailsFragment,
    val isChecked: Boolean,
    val onMessage: Int,
    val offMessage: Int,
    val item: CyberixListItem,
) : DeviceCommandCallback {

    override fun onCommandSent() {
        if (!fragment.isAdded) return
        fragment.showMessage(if (isChecked) onMessage else offMessage)
    }

    override fun onCommandFailed() {
        item.setTag(true)
        item.setSwitchChecked(!isChecked)
        item.setTag(false)
        if (!fragment.isAdded) return
        fragment.showMessage(R.string.error_apply_settings)
    }
}
