/*
 * Reacts to switches on the schedule screen. The incoming value must be a Boolean, or the cast
 * throws. Kind 0 shows or hides the schedule settings. Kind 1 resets the time range, and the other
 * kinds select or clear the day buttons. Every path refreshes the save button, except when the
 * fragment's isUpdating flag suppresses it.
 */
package app.camera.settings

import android.widget.LinearLayout

import org.cyberix.android.feature.camera.ui.settings.CameraScheduleFragment

// Reacts to schedule switches; kind selects which switch it handles.
class ScheduleToggleAction(
    val fragment: CameraScheduleFragment,
    val kind: Int,
) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        val isEnabled = value as Boolean
        when (this.kind) {
            0 -> {
                val next = fragment
                val recyclerView = next.binding!!.scheduleSettings as LinearLayout
                // The values 0 and 8 are View.VISIBLE and View.GONE, so the schedule settings
                // appear only while the switch is on.
                val visibility = if (isEnabled) 0 else 8
                recyclerView.visibility = visibility
                next.updateSaveButton()
                return Unit
            }

            1 -> {
                val next = fragment
                // While isUpdating is true, this kind does nothing at all, including the save
                // button refresh.
                if (!next.isUpdating) {
                    if (isEnabled) {
                        // Turning the switch on resets the range so it runs from ZERO_TIME to
                        // defaultTimeTo.
                        next.timeFrom = CameraScheduleFragment.ZERO_TIME
                        next.timeTo = next.defaultTimeTo
                        next.updateDisplays()
                    }
                    next.updateSaveButton()
                }
                return Unit
            }

            else -> {
                val next = fragment
                if (!next.isUpdating) {
                    // Turning the switch on selects every day. Turning it off clears the days only
                    // when all of them were selected. For example, if three days are selected,
                    // turning it off leaves those three unchanged.
                    if (isEnabled || next.areAllDaysSelected()) {
                        for (dayButton in next.dayButtons) {
                            dayButton.isSelected = isEnabled
                        }
                    }
                    next.updateSaveButton()
                }
                return Unit
            }
        }
    }
}
