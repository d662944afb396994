/*
 * The context-switch progress shown over the main screen while a house switch or the startup
 * chain connects, and the stop of the app's service when the start falls back to the splash.
 * One progress dialog at most: it is looked up by its tag in the given fragment manager.
 */
package services

import android.content.Intent
import androidx.fragment.app.FragmentManager
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.service.SmartService
import java.lang.ref.WeakReference

object ServiceHelper {

    const val TAG = "context_switch_progress"

    private var shown: WeakReference<SwitchProgressDialog>? = null

    /** Shows the progress unless it is already shown or the manager can no longer commit. */
    @JvmStatic
    fun showSwitchProgress(manager: FragmentManager) {
        if (manager.isStateSaved || manager.findFragmentByTag(TAG) != null) return
        val dialog = SwitchProgressDialog()
        shown = WeakReference(dialog)
        dialog.show(manager, TAG)
    }

    @JvmStatic
    fun showDialog(manager: FragmentManager) = showSwitchProgress(manager)

    /** A switch asked for from another screen goes on here with its progress. */
    @JvmStatic
    fun handleRequest(manager: FragmentManager) = showSwitchProgress(manager)

    @JvmStatic
    fun clearSwitchProgress() {
        shown?.get()?.dismissAllowingStateLoss()
        shown = null
    }

    /** Drops the progress and stops the service; the splash binds it again. */
    @JvmStatic
    fun stopAll() {
        clearSwitchProgress()
        val app = ApplicationSmartHome.instance ?: return
        app.stopService(Intent(app, SmartService::class.java))
    }
}
