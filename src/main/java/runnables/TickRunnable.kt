/*
 * Runnables posted to a screen's view, the kind picking the screen. Kind 21: the cameras tab's
 * start-up load, posted to its root in onStart so it runs once the view is laid out. It asks for the
 * camera list (which also loads the devices and the cameras section) and, on the dashboard path,
 * follows the section's private-mode switch.
 */
package runnables

import org.cyberix.android.app.smart_home.ui.activity.main.fragments.CamerasMainFragment

class TickRunnable(val kind: Int, val target: Any?) : Runnable {

    override fun run() {
        when (kind) {
            21 -> {
                val fragment = target as CamerasMainFragment
                // Posted runs may arrive after the view went away.
                if (!fragment.isAdded || fragment.view == null) return
                fragment.reloadCameras()
                fragment.subscribeCameraStates()
            }
            else -> throw IllegalArgumentException("TickRunnable kind $kind")
        }
    }
}
