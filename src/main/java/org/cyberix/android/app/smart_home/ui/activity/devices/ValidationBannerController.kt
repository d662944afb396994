/*
 * Reacts to title input on ChannelFragment and drives its validation banner. Each text change
 * shows the save button only when the trimmed text differs from pendingTitle, enables it only when
 * non-empty, and hides the controller; messages show the banner as critical, titles as warning.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import app.ui.MessageView
import app.ui.widgets.ColorRole
import app.ui.widgets.TextInputListener
import org.cyberix.android.app.smart_home.ui.activity.devices.ChannelFragment.Companion.showValidationBanner

class ValidationBannerController(
    val screen: ChannelFragment
) : TextInputListener, MessageView {

    override fun onTextChanged(text: String) {
        // binding!! throws if the fragment's binding is null, so these calls must come while it
        // exists.
        screen.binding!!.saveButton.visibility =
            if (text.trim().toString() != screen.pendingTitle) View.VISIBLE else View.GONE
        screen.binding!!.saveButton.isEnabled = text.trim().toString().isNotEmpty()
        screen.controller.hide()
    }

    override fun getView(): View =
        screen.binding!!.validationBanner

    override fun onLimitReached() = Unit

    override fun showMessage(text: String) {
        screen.showValidationBanner(text, ColorRole.CRITICAL)
    }

    override fun setTitle(text: String) {
        screen.showValidationBanner(text, ColorRole.WARNING)
    }

    override fun hide() {
        screen.binding!!.validationBanner.visibility = View.GONE
    }
}
