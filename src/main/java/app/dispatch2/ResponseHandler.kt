/*
 * The action postToView hands to a view's queue (app.util3.postToView, kind 14): it runs the block
 * on the UI thread once the queue reaches it. The view and the text it was posted for (a popup's
 * host and message, as SnackbarPresenter and DeferredAction pass them) travel with it.
 */
package app.dispatch2

import android.view.View

class ResponseHandler(
    val view: View,
    val text: String,
    val block: () -> Unit,
    val kind: Int,
) : Runnable {
    override fun run() {
        block()
    }
}
