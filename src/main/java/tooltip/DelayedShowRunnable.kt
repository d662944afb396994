/*
 * The delayed show of the image-loading notice that the IR activities post on their host view:
 * it clears the presenter's pending fields first, so it stops counting as pending even when the
 * enabled check then suppresses the message, and shows the message with the given bottom offset.
 * (This is the app's role of the merged app.network.ConnectivityRetryRunnable, whose other role
 * was a library's upload retry.)
 */
package tooltip

import android.view.View
import app.network.SnackbarPresenter

class DelayedShowRunnable(
    private val presenter: SnackbarPresenter,
    private val message: String,
    private val host: View,
    private val bottomOffset: Int,
) : Runnable {
    override fun run() {
        presenter.pendingDismiss = null
        presenter.pendingHost = null
        if (presenter.enabledCheck()) {
            presenter.show(message, host, bottomOffset, -1)
        }
    }
}
