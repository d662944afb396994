/*
 * The snackbar's deferred post (SnackbarPresenter.show; was DeferredAction kind 8): posts the text
 * on the host view together with a close action bound to the snackbar.
 */
package app.network

import android.view.View
import app.camera3.CloseAction
import app.util3.postToView
import messages.PopupSnackbar

class SnackbarPostAction(
    val host: View,
    val text: String,
    val snackbar: PopupSnackbar,
) : () -> Unit {

    override fun invoke() {
        val close = CloseAction(snackbar, 3)
        postToView(host, text) { close.invoke() }
    }
}
