/*
 * Script time picker sheet: the picked time goes back to the step as a fragment result and the sheet closes.
 * One of the roles that app.scripts.ui.ActionClickListener2 held under a type number; the caller
 * passes the same owner, payload and extra it passed there.
 */
package app.scripts.ui

import android.view.View
import android.os.Bundle
import androidx.core.os.bundleOf
import app.ui.widgets.BottomSheetFragment

class TimeSheetResultListener(
    @JvmField val owner: Any?,
    @JvmField val payload: Any?,
    @JvmField val extra: Any?
) : View.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        val dialog = owner as BottomSheetFragment?
        val arguments = payload as Bundle
        val sheet = extra as TimePickerSheetFragment
        // The chosen time goes back through the parent fragment manager as a fragment result, so
        // the listener receives it under the request key together with the target string from the
        // arguments.
        if (dialog != null) {
            val fragmentManager = dialog.parentFragmentManager
            val target = arguments.getString("target")
            // Seconds are dropped before conversion, so 08:30:45 becomes 08:30:00 and is sent as
            // 30600.
            val secondOfDay = sheet.timePicker.time.withSecond(0).toSecondOfDay()
            fragmentManager.setFragmentResult(
                "script_time_picker_request",
                bundleOf("target" to target, "second_of_day" to secondOfDay)
            )
            dialog.dismiss()
        }
    }
}
