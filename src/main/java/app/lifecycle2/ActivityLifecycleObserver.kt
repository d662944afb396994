/*
 * Shows or hides a VPN snackbar on an activity according to VpnSnackbar.liveData. The value of
 * kind selects the behaviour: for kind 0 every callback is idle except onDestroy, which dismisses
 * any held dialog. For other kinds, create starts observing the live data, start replays its
 * current value, and stop dismisses the snackbar. The snackbar field is the state shared by these
 * callbacks and updateSnackbar.
 */
package app.lifecycle2

import messages.PopupSnackbar
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.session.KoinSetupAction
import app.ui.VpnSnackbar
import androidx.appcompat.app.AppCompatActivity
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity

class ActivityLifecycleObserver(
    activity: SmartHomeBaseActivity,
    @JvmField val kind: Int,
) : DefaultLifecycleObserver {

    @JvmField
    val activity: AppCompatActivity = activity

    /**
     * Holds the dialog or snackbar currently shown, or null. A null value is what lets
     * updateSnackbar show a new one, so every dismissal also clears it.
     */
    @JvmField
    var snackbar: Any? = null

    /**
     * The activity is passed as the lifecycle owner, so the wrapped action receives value changes
     * only while the activity is started, and the observer is removed on destroy.
     */
    override fun onCreate(activity: LifecycleOwner) {
        when (this.kind) {
            0 -> Unit
            else -> {
                VpnSnackbar.liveData.observe(
                    this.activity,
                    LiveDataObserverAdapter(KoinSetupAction(1, this), 0)
                )
            }
        }
    }

    override fun onDestroy(activity: LifecycleOwner) {
        when (this.kind) {
            0 -> {
                (this.snackbar as TwoButtonDialog?)?.dismiss()
            }
            else -> Unit
        }
    }

    /**
     * Replays the current value, so a snackbar dismissed in onStop comes back on the next start. A
     * null value does nothing.
     */
    override fun onStart(activity: LifecycleOwner) {
        when (this.kind) {
            0 -> Unit
            else -> {
                (VpnSnackbar.liveData.value as Boolean?)?.let { updateSnackbar(it) }
            }
        }
    }

    /**
     * Dismisses and clears the snackbar so that it is not kept while the activity is stopped.
     */
    override fun onStop(activity: LifecycleOwner) {
        when (this.kind) {
            0 -> Unit
            else -> {
                (this.snackbar as PopupSnackbar?)?.let {
                    it.dismiss()
                    this.snackbar = null
                }
            }
        }
    }

    // Unused no-op lifecycle callbacks.
    private fun idleOnCreate(activity: LifecycleOwner) = Unit
    private fun idleOnStart(activity: LifecycleOwner) = Unit
    private fun idleOnResume(activity: LifecycleOwner) = Unit
    private fun idleOnPause(activity: LifecycleOwner) = Unit
    private fun idleOnStop(activity: LifecycleOwner) = Unit
    private fun idleOnDestroy(activity: LifecycleOwner) = Unit
    private fun idleOnAny(activity: LifecycleOwner) = Unit
    private fun idleOnEvent(activity: LifecycleOwner) = Unit

    /**
     * With true, a snackbar is shown only if none is held and the host has not dismissed it
     * before. With false, any held snackbar is dismissed and cleared. With null, nothing happens.
     */
    fun updateSnackbar(hasVpnSnackbar: Boolean?) {
        val host = this.activity
        if (
            hasVpnSnackbar == true &&
            (this.snackbar as PopupSnackbar?) == null &&
            !VpnSnackbar.isVpnSnackbarDismissed(host)
        ) {
            val snackbar = VpnSnackbar.showVpnSnackbar(
                host.findViewById(android.R.id.content),
                26,
            )
            this.snackbar = snackbar
            snackbar.show()
            return
        }

        if (hasVpnSnackbar == false) {
            (this.snackbar as PopupSnackbar?)?.let {
                it.dismiss()
                this.snackbar = null
            }
        }
    }
}
