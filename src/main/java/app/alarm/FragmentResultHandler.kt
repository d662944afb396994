/*
 * Handles activity results returned to a device details fragment, with the variant fixed at
 * construction selecting how a result is read. Variant 0 confirms a successful request with a
 * snackbar. Any other variant handles a created script by broadcasting it and showing a message.
 */
package app.alarm

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import org.greenrobot.eventbus.EventBus
import app.network2.SslSocketFactoryProvider
import messages.SnackbarFactory
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptInfo
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.script.Script
import app.ui.widgets.SnackbarMargins

class FragmentResultHandler(
        private val fragment: DeviceDetailsBottomFragment,
        private val variant: Int
) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(payload: ActivityResult) {
        when (variant) {
            Result.CONTROL -> {
                // The snackbar is skipped when the fragment no longer has a view.
                if (payload.resultCode == Activity.RESULT_OK) {
                    val view = fragment.view
                    if (view != null) {
                        val text = fragment.getString(R.string.ticket_sent_new)
                        SnackbarFactory.make(view, text, -1, null, Orientation.HORIZONTAL, null, SnackbarMargins(16, 7), Edge.BOTTOM, null, false).show()
                    }
                }
            }
            else -> {
                // 31 is the result code of a created script
                if (payload.resultCode == 31) {
                    // The script is broadcast (sticky, for the scripts list) with the signed-in user
                    // and account only when the extra holds a Script. The confirmation message is
                    // shown either way.
                    val script = payload.data?.getSerializableExtra("script") as? Script
                    if (script != null) {
                        val settings = SslSocketFactoryProvider.deviceSettings
                        EventBus.getDefault().postSticky(
                                ScriptInfo(script, settings.userId, settings.accountKey)
                        )
                    }
                    fragment.showMessage(R.string.script_added)
                }
            }
        }
    }

    private object Result {
        const val CONTROL = 0
    }
}
