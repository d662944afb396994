/*
 * A picked option of the camera's mode and detection object sheets (the roles that the merged
 * app.dispatch6.ScreenCallback ran as kinds 16 and 15): the option's value goes back to whoever
 * listens on requestKey, under resultKey, through the parent's parentFragmentManager, and then
 * the enclosing dialog closes. Without a parent nothing is delivered, and a parent that is not a
 * DialogFragment is not dismissed.
 */
package app.camera.settings

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

class ModeOptionResult(
    private val sheet: Fragment,
    private val requestKey: String,
    private val resultKey: String,
) : (ModeOption) -> Unit {

    override fun invoke(selected: ModeOption) {
        sheet.parentFragment?.let { parent ->
            parent.parentFragmentManager.setFragmentResult(requestKey, bundleOf(Pair(resultKey, selected.value)))
        }
        (sheet.parentFragment as? DialogFragment)?.dismiss()
    }
}
