/*
 * Saves the delay chosen in the picker as a script action and closes the hosting bottom sheet.
 */
package app.scripts.ui

import android.view.View
import app.ui.widgets.BottomSheetFragment
import org.cyberix.android.iotapi.entity.script.ScriptAction

class TimePickerSaveListener(
    private val fragment: DelayStepFragment,
    private val action: ScriptAction?,
    private val position: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        val scriptAction: ScriptAction
        val timeInSeconds: String
        val localTime = fragment.binding!!.timePicker.time

        // For example, 01:30:15 gives 5415 seconds. A zero total returns early, so nothing is
        // saved and the sheet stays open.
        timeInSeconds = (localTime.hour * 3600 + localTime.minute * 60 + localTime.second).toString()
        if (timeInSeconds.toInt() <= 0) {
            return
        }
        val action = this@TimePickerSaveListener.action
        val position = this@TimePickerSaveListener.position

        // Only an existing action with a real position is edited in place. An action passed with
        // position -1 falls through, and a new delay action is appended.
        if (action != null && position != -1) {
            action.setDelaySecs(timeInSeconds)
            fragment.viewModel.setAction(action, position)
        } else {
            val builder = ScriptAction.builder()
            builder.delay(timeInSeconds)
            scriptAction = builder.build()
            fragment.viewModel.addAction(scriptAction)
        }
        (fragment.parentFragment as? BottomSheetFragment)?.dismiss()
    }
}
