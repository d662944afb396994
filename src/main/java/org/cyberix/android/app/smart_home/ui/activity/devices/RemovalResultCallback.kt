/*
 * Ends the reset or removal that ControllerDetailsFragment.removeController starts (the fragment
 * passes kind 1, its only use). Success (resetSession) finishes the screen with result 2, which the
 * controllers list shows as removed (IRC or controller, from extra_is_ir_remote); failure
 * (onFinished) hides the progress and says the IR remote or controller could not be removed. As a
 * function it takes the IR-remote request's response or error.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import app.hub.models.RemoteScope
import org.cyberix.android.app.smart_home_services.R

class RemovalResultCallback(
    val fragment: ControllerDetailsFragment,
    val kind: Int,
    val removal: RemoteScope
) : (Any?) -> Unit {

    fun resetSession() {
        fragment.finishWithResult(2)
    }

    fun onFinished() {
        if (!fragment.isAdded) return
        val screen = fragment.screen
        screen.binding.operationProgress.visibility = View.GONE
        screen.showAlarm(
            if (removal == RemoteScope.IR_REMOTE_ON_CENTER) R.string.error else R.string.cannot_remove_controller,
            R.drawable.ic_symbol_xmark
        )
    }

    override fun invoke(result: Any?) {
        val failed = result is Throwable || (result is retrofit2.Response<*> && !result.isSuccessful)
        if (failed) onFinished() else resetSession()
    }
}
