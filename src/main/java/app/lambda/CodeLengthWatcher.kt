/*
 * Text watcher of the DSK / serial bottom sheet: the confirm button is enabled only while the
 * typed code has exactly the required length (5 for a DSK, 10 for a serial number).
 */
package app.lambda

import app.ui.widgets.TextInputListener
import org.cyberix.android.designapi.CyberixButton

class CodeLengthWatcher(private val length: Int, private val sheet: DskBottomSheet) : TextInputListener {

    override fun onTextChanged(text: String) {
        (sheet.requireBinding.d as CyberixButton).isEnabled = text.length == length
    }

    override fun onLimitReached() {
    }
}
