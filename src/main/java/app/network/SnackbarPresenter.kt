/*
 * Shows at most one dismissible snackbar at a time. show does nothing while enabledCheck returns
 * false, removes any current popup, then builds a new one on the anchor or the root view, with a
 * close icon and a bottom margin. dismiss cancels a runnable still pending on pendingHost and
 * dismisses the stored popup, leaving all three fields null.
 */
package app.network

import android.content.res.Resources
import android.view.View
import app.camera3.CloseAction
import app.common.snackbar.AppUtils
import messages.makeSnackbar
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import messages.PopupSnackbar
import org.cyberix.android.app.smart_home_services.R

/**
 * Owns one snackbar shown over [rootView].
 */
class SnackbarPresenter(
    val rootView: View,
    val resources: Resources,
    @JvmField
    val enabledCheck: () -> Boolean,
) {
    var snackbar: PopupSnackbar? = null
    @JvmField
    var pendingDismiss: tooltip.DelayedShowRunnable? = null
    @JvmField
    var pendingHost: View? = null

    fun show(text: String, anchor: View?, bottomOffset: Int, duration: Int) {
        if (!enabledCheck()) return
        // Dismissing first means a second call to show replaces the visible popup instead of
        // stacking another one.
        dismiss()
        val host = anchor ?: rootView
        // When no anchor is given, the popup is hosted on rootView, and the null anchor is still
        // passed through as its own argument.
        val popup = AppUtils.makeSnackbar(
            host, text, duration,
            resources.getDrawable(R.drawable.ic_symbol_xmark, null),
            Orientation.HORIZONTAL,
            ::dismiss,
            SnackbarMargins(0, 0, 0, bottomOffset),
            Edge.BOTTOM, anchor,
            true
        ).apply {
            closeAction = CloseAction(this, 2)
            // The popup has no deferred action in this version (DeferredAction kind 8 also takes a
            // PreferencesHolder, not a popup), so none is set.
        }
        snackbar = popup
        popup.show()
    }

    fun dismiss() {
        // Callbacks can only be removed from the view they were posted on, so pendingDismiss and
        // pendingHost are cleared together.
        pendingDismiss?.let { runnable ->
            pendingHost?.removeCallbacks(runnable)
            pendingDismiss = null
            pendingHost = null
        }
        snackbar?.dismiss()
        snackbar = null
    }
}
