/*
 * Handles the channel screen's button taps: action 0 saves the channel title, and every other
 * action opens the channel editor. On save, the title is sent for remote validation only while the
 * view model has a save pending and the device is video-capable. It must also differ, once
 * trimmed, from the stored title, or the channel must already have validation errors or warnings.
 * Otherwise the settings are applied straight away.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import org.cyberix.android.iotapi.entity.house.ValidationType
import app.form.state.PlatformVersionCheck

class ChannelTitleClickListener(
    private val fragment: ChannelFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // Without a loaded device the tap does nothing.
                val device = fragment.device ?: return

                val pendingVideoRemote = fragment.isSavePending

                fun openEditor() {
                    fragment.saveTitle(device)
                }
                // A changed or invalid title is validated before the channel is applied.
                if (pendingVideoRemote && device.isVideoCapable &&
                    (
                        fragment.binding.channelName.text.toString().trim() !=
                            device.getChannelTitleByKey(fragment.getChannelNumber()) ||
                            device.parseValidationErrors(fragment.getChannelNumber()).isNotEmpty() ||
                            device.parseValidationWarnings(fragment.getChannelNumber()).isNotEmpty()
                        )
                ) {
                    // The save button is disabled and shows loading while validation runs, so it
                    // ignores further taps. The validation key comes from the channel number, for
                    // example "channel_3" for channel 3.
                    fragment.binding!!.saveButton.isEnabled = false
                    fragment.binding!!.saveButton.showLoading()
                    // A valid title is saved; warnings and errors go to the channel screen's
                    // validation branches, and a failed request gives the button back.
                    PlatformVersionCheck.sendValidation(
                        "channel_${fragment.getChannelNumber()}",
                        fragment.binding.channelName.text.toString().trim(),
                        ValidationType.CHANNEL_TITLE,
                        fragment.deviceState,
                        fragment.controller,
                        { openEditor() },
                        ChannelSettingsLoader(fragment, 1),
                        ChannelSettingsLoader(fragment, 2),
                        {
                            fragment.binding.saveButton.hideLoading()
                            fragment.binding.saveButton.isEnabled = true
                        }
                    )
                } else {
                    openEditor()
                }
            }
            1 -> fragment.openChannelEditor()
            else -> fragment.openChannelEditor()
        }
    }
}
