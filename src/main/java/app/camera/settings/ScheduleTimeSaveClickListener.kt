/*
 * Returns the picked schedule time to the parent sheet. Written from its caller; it was kind 19 of
 * the merged app.chat.ActionClickListener, whose target and argument it keeps.
 */
package app.camera.settings

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.ui.widgets.BottomSheetFragment
import java.time.LocalTime

/** Returns the picked schedule time to the parent sheet. */
class ScheduleTimeSaveClickListener(private val target: Any?, private val argument: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        val pickerFragment = target as CameraScheduleTimePickerFragment
        val params = argument as Bundle
        val bottomSheetDialogFragment = pickerFragment.parentFragment
        // Only a picker hosted in a BottomSheetFragment reports a time; otherwise the tap
        // does nothing.
        if (bottomSheetDialogFragment is BottomSheetFragment) {
            val timePickerBinding = pickerFragment.binding!!
            val timePicker = timePickerBinding.picker
            val pickerTime: LocalTime = timePicker.time
            val bottomFragmentManager = bottomSheetDialogFragment.parentFragmentManager
            // key_is_time_from is copied from the picker's arguments, so the receiver
            // knows whether the start or the end time was picked.
            val forStartTime = params.getBoolean("key_is_time_from")
            val forStartTimePair: Pair<String, Boolean> = Pair("key_is_time_from", forStartTime)
            // The end of the day is passed as hour 24
            val maxHour = if (pickerFragment.binding!!.picker.isEndOfDay) 24 else pickerTime.hour
            // An end-of-day pick is sent as hours 24 with the picker's minute. A pick of
            // 07:30 gives hours 7 and minutes 30.
            val timeArgs = bundleOf(
                forStartTimePair,
                Pair("key_hours", maxHour),
                Pair("key_minutes", pickerTime.minute),
            )
            // The result goes to the bottom sheet's parent fragment manager under
            // schedule_time_picker_request. It is set before the sheet is dismissed.
            bottomFragmentManager.setFragmentResult("schedule_time_picker_request", timeArgs)
            bottomSheetDialogFragment.dismiss()
        }
    }
}
