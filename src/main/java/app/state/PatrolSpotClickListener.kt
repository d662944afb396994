/*
 * The patrol setup button: saves the patrol point being placed, or, once both points are placed
 * (no point number), switches patrol on. Written from its caller; it was kind 1 of the merged
 * app.chat.ActionClickListener, whose target (the point number) and argument (the patrol setup)
 * it keeps.
 */
package app.state

import android.view.View

/** Saves the patrol spot with the given number, or toggles patrol when there is none. */
class PatrolSpotClickListener(private val target: Any?, private val argument: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        val number = target as String?
        val setup = argument as CameraPatrolSetup
        if (number != null) {
            setup.savePatrolSpot(number)
        } else {
            setup.togglePatrol(true)
        }
    }
}
