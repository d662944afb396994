/*
 * Builds the app's popup snackbar: a message with an optional trailing icon, shown over the
 * window of an anchor view at its top or bottom edge, hidden again after its duration.
 */
package messages

import android.graphics.drawable.Drawable
import android.view.View
import androidx.fragment.app.Fragment
import app.common.snackbar.AppUtils
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins

object SnackbarFactory {

    /**
     * duration follows Snackbar: -2 stays until dismissed, -1 is short, 0 is long, a positive
     * value is milliseconds. onIconClick runs on a tap of the icon (null dismisses); anchorView,
     * when given, is the view the popup keeps clear of at its edge.
     */
    @JvmStatic
    fun make(
        anchor: View,
        text: String,
        duration: Int,
        icon: Drawable?,
        orientation: Orientation,
        onIconClick: (() -> Unit)?,
        margins: SnackbarMargins,
        edge: Edge,
        anchorView: View?,
        closable: Boolean
    ): PopupSnackbar = PopupSnackbar(anchor, text, duration, icon, orientation, onIconClick, margins, edge, anchorView, closable)
}

/** The same popup snackbar, as callers name it on AppUtils (the listed AppUtils can't see SnackbarMargins yet). */
fun AppUtils.makeSnackbar(
    anchor: View,
    text: String,
    duration: Int,
    icon: Drawable?,
    orientation: Orientation,
    onIconClick: (() -> Unit)?,
    margins: SnackbarMargins,
    edge: Edge,
    anchorView: View?,
    closable: Boolean
): PopupSnackbar = SnackbarFactory.make(anchor, text, duration, icon, orientation, onIconClick, margins, edge, anchorView, closable)

/**
 * The popup snackbar with the usual settings, for screens that give only a view and a message:
 * short, no icon, horizontal, closable, at the bottom edge unless told otherwise.
 */
fun AppUtils.makeSnackbarWithDefaults(
    view: View,
    message: String,
    margins: SnackbarMargins? = null,
    edge: Edge? = null,
    anchorView: View? = null,
): PopupSnackbar = SnackbarFactory.make(
    view, message, -1, null, Orientation.HORIZONTAL, null,
    margins ?: SnackbarMargins(0, 0, 0, 0), edge ?: Edge.BOTTOM, anchorView, true
)

/** The popup snackbar with the usual settings over a fragment's view, shown at once. */
fun AppUtils.showSnackbar(text: String, fragment: Fragment) = makeSnackbarWithDefaults(fragment.requireView(), text).show()
