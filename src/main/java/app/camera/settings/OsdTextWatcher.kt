/*
 * Watches the custom text field of OSDFragment. Each edit clears the too-long flag once the text
 * fits the 40-character limit again (OsdTextLengthFilter sets it when an edit goes past it), then
 * refreshes the field's validation and the save button.
 */
package app.camera.settings

import app.ui.widgets.TextInputListener
import org.cyberix.android.feature.camera.ui.settings.OSDFragment

class OsdTextWatcher(val fragment: OSDFragment) : TextInputListener {

    override fun onTextChanged(text: String) {
        if (text.length <= 40) {
            fragment.nameTooLong = false
        }
        fragment.updateTextValidation(text)
        fragment.updateSaveButton()
    }

    override fun onLimitReached() {
    }
}
