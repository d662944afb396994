/*
 * Confirm button of the date picker sheet (DatePickerFragment; kind 29 of the click listener the
 * shrinker merged): hands the picked date to the screen that opened the sheet, as the fragment
 * result RESULT_DATE on the sheet's fragment manager, and closes the sheet.
 */
package app.audio

import android.view.View
import androidx.core.os.bundleOf
import app.ui.widgets.BottomSheetFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.DatePickerFragment

class IndexedClickListener(val kind: Int, val fragment: DatePickerFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        val picker = fragment.binding?.picker ?: return
        val sheet = fragment.parentFragment as? BottomSheetFragment
        (sheet ?: fragment).parentFragmentManager.setFragmentResult(
            DatePickerFragment.RESULT_DATE,
            bundleOf("date" to picker.date.toString())
        )
        sheet?.dismiss()
    }
}
