/*
 * A short message shown at the bottom of the anchor's window with an optional leading icon: the
 * text from a string resource (or the given text), the app's popup snackbar underneath, hidden
 * after the short duration. Tariff details (cameras connected) and the favourite-device request
 * error show it.
 */
package app.ui.message

import android.graphics.drawable.Drawable
import android.view.View
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import messages.PopupSnackbar
import messages.SnackbarFactory

class MessageBar(
    val textRes: Int,
    val text: String? = null,
    val anchor: View,
    val icon: Drawable? = null,
) {
    fun show(): PopupSnackbar {
        val message = text ?: anchor.context.getString(textRes)
        val snackbar = SnackbarFactory.make(
            anchor, message, -1, icon, Orientation.HORIZONTAL, null,
            SnackbarMargins(0, 0, 0, 0), Edge.BOTTOM, null, icon != null
        )
        snackbar.show()
        return snackbar
    }
}
