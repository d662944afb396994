/*
 * Row and day-picker listener of the script time step: kind 0 edits the exact time, 1 the start of
 * the range, 2 its end (each through the time picker sheet), and 3 reacts to a change of the
 * picked days.
 */
package scriptsteps

import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.TimeStepFragment

class TimeStepListener(val fragment: TimeStepFragment, val kind: Int) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> fragment.showTimePicker("exact", fragment.selectedTime)
            1 -> fragment.showTimePicker("from", fragment.fromTime)
            2 -> fragment.showTimePicker("to", fragment.exactTime)
            else -> fragment.updateSaveButton()
        }
    }
}
