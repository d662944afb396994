/*
 * The validation banner of the device room screen (AlarmSettingsFragment) as the MessageView that
 * the room-title check writes to: an error in the critical colour, a warning in the warning colour.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import app.ui.MessageView
import app.ui.widgets.ColorRole

class RoomValidationBanner(private val fragment: AlarmSettingsFragment) : MessageView {
    override fun getView(): View = fragment.binding!!.validationBanner

    override fun hide() {
        fragment.binding?.validationBanner?.visibility = View.GONE
    }

    override fun setTitle(text: String) = fragment.showBanner(text, ColorRole.WARNING)

    override fun showMessage(text: String) = fragment.showBanner(text, ColorRole.CRITICAL)
}
