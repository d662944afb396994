/*
 * Save button of the controller rename screen: the typed title goes out as the fragment result
 * "controller_rename_result" under "controller_title", and the sheet that hosts the screen closes.
 */
package feature.settings.group

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

class ControllerRenameClickListener(val fragment: ControllerRenameFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.requireActivity().supportFragmentManager.setFragmentResult(
            "controller_rename_result",
            bundleOf("controller_title" to fragment.binding!!.input.text),
        )
        (fragment.parentFragment as? DialogFragment)?.dismiss()
    }
}
