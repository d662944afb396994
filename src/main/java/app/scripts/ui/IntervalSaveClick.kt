/*
 * The save button of the interval picker sheet.
 * Written from ClickListener tag 16 (left out), its one creator being here.
 */
package app.scripts.ui

import android.view.View
import app.scripts.ui.IntervalBottomSheet as IntervalPickerFragment
import app.ui.widgets.BottomSheetFragment as EltexBottomSheet
import scripts.IntervalHost

class IntervalSaveClick(val target: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        val tp = target as IntervalPickerFragment
        // Only the picker's minute field is read and converted to seconds, e.g. 5 minutes
        // gives 300. The host two screens up receives it, and the sheet one screen up is
        // dismissed; both casts are safe, so a missing or different parent just skips that
        // step.
        val currentSeconds = tp._binding!!.timePicker.time.minute * 60
        (tp.parentFragment?.parentFragment as? IntervalHost)?.onIntervalSelected(currentSeconds)
        (tp.parentFragment as? EltexBottomSheet)?.dismiss()
    }
}
