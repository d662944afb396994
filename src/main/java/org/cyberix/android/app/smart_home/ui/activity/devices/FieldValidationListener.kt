/*
 * Acts as both the text listener and the message view for the validation banner of
 * DeviceFieldEditingFragment. setTitle shows the banner with the WARNING role, showMessage shows
 * it with CRITICAL, and hide sets it to GONE.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import app.ui.widgets.TextInputListener
import app.ui.MessageView
import app.ui.widgets.ColorRole

class FieldValidationListener(val fragment: DeviceFieldEditingFragment) : TextInputListener, MessageView {

    override fun getView(): View =
        fragment.binding!!.validationBanner

    override fun setTitle(message: String) {
        DeviceFieldEditingFragment.showBanner(fragment, message, ColorRole.WARNING)
    }

    override fun showMessage(message: String) {
        DeviceFieldEditingFragment.showBanner(fragment, message, ColorRole.CRITICAL)
    }

    override fun hide() {
        fragment.binding!!.validationBanner.setVisibility(View.GONE)
    }
    override fun onLimitReached() {}

    override fun onTextChanged(text: String) {
        // Save is enabled only for non-blank text; for example "  " trims to empty and disables
        // it.
        fragment.binding!!.saveButton.setEnabled(text.trim().isNotEmpty())
        // Any validation message is cleared as soon as the text changes.
        hide()
    }
}
