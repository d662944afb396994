/*
 * A short popup message over a device card view, at its bottom edge.
 */
package app.alarm

import android.view.View
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import messages.SnackbarFactory

object TransientSnackbarCallback {
    fun show(view: View, text: String) {
        SnackbarFactory.make(view, text, -1, null, Orientation.HORIZONTAL, null, SnackbarMargins(16, 7), Edge.BOTTOM, null, false).show()
    }
}
