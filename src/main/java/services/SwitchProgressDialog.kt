/*
 * The context-switch progress: a spinner over the screen that the user can't dismiss;
 * ServiceHelper shows and dismisses it.
 */
package services

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class SwitchProgressDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setView(ProgressBar(requireContext()))
            .create()
    }
}
