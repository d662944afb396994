/*
 * A click listener that flips one of two trailing switches on GuardSettingsActivity, chosen once
 * by kind when the listener is built.
 */
package app.guard

import android.view.View
import app.helpers.AppHelper
import org.cyberix.android.app.smart_home.ui.activity.guard.GuardSettingsActivity

internal class ToggleClickListener(
    private val activity: GuardSettingsActivity,
    private val kind: Int, // 0 = force, otherwise alarm
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // Reads the switch's current checked state and writes its negation, so each click
            // inverts the switch whatever state it was in.
            0 -> AppHelper.setTrailingSwitchChecked(
                activity.guardForceCheckbox,
                !AppHelper.isTrailingSwitchChecked(activity.guardForceCheckbox),
            )
            else -> AppHelper.setTrailingSwitchChecked(
                activity.guardAlarmCheckbox,
                !AppHelper.isTrailingSwitchChecked(activity.guardAlarmCheckbox),
            )
        }
    }
}
