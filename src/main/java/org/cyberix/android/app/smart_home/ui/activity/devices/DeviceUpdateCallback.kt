/*
 * Outcome of saving a channel title on the channel screen (kind 1, the only one used): on success
 * the sent title becomes the shown one and the save button goes, as after a reload; on failure the
 * button stops loading and can be tapped again.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View

class DeviceUpdateCallback(
    private val fragment: ChannelFragment,
    private val kind: Int,
    private val title: String,
) : RefreshCallback {

    override fun onClose() {
        fragment.pendingTitle = title
        fragment.binding.saveButton.hideLoading()
        fragment.binding.saveButton.visibility = View.GONE
    }

    override fun onUpdate() {
        fragment.binding.saveButton.hideLoading()
        fragment.binding.saveButton.isEnabled = true
    }
}
