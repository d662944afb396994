/*
 * Exposes the wizard activity's Android Window, read afresh on each getWindow2 call.
 */
package state.events

import android.view.Window
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.CameraWizardActivity

class WindowHolder(@JvmField val activity: CameraWizardActivity) {
    fun getWindow2(): Window = activity.window

    val window: Window get() = activity.window
}
