/*
 * Clicks of the channel rows. Kind 0 is the channel screen's save button: the title is saved as
 * ChannelTitleClickListener's save does (validated first when it changed). Kind 5 is a channel row
 * of the device settings screen: it opens the channel screen for that channel key, with the device
 * arguments.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View

class ChannelClickListener(
    private val target: Any,
    private val kind: Int,
    private val channelKey: String? = null,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> ChannelTitleClickListener(target as ChannelFragment, 0).onClick(view)
            else -> {
                val activity = target as DeviceSettingsActivity
                val args = activity.buildDeviceArgs()
                args.putString("channel_number", channelKey)
                activity.showSettingsFragment(ChannelFragment(), args)
            }
        }
    }
}
