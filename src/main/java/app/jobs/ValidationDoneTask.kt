/*
 * Run when a validation request ends: nothing once the message view has left the window, else the
 * success callback, or, when there is none, the request error snackbar on the message view.
 */
package app.jobs

import org.cyberix.android.core.ui.ShadowSnackbar
import app.ui.MessageView
import org.cyberix.android.app.smart_home_services.R

class ValidationDoneTask(val messageView: MessageView, val onSuccess: (() -> Any?)?) : Runnable {
    override fun run() {
        if (!messageView.view.isAttachedToWindow) {
            return
        } else if (onSuccess != null) {
            onSuccess.invoke()
        } else {
            ShadowSnackbar(R.string.favorite_device_request_error, null, messageView.view).showSnackbar()
        }
    }
}
