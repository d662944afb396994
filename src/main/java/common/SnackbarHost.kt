/*
 * Holds a screen's snackbar anchor and the popup snackbar it shows now, so that a new message
 * replaces the current one and the screen can hide it when its view goes away.
 */
package common

import android.view.View
import messages.PopupSnackbar

class SnackbarHost(val anchor: View) {
    var current: PopupSnackbar? = null

    /** A popup needs the anchor in a window. */
    fun canShow(): Boolean = anchor.isAttachedToWindow
}
