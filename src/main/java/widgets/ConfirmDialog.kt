/*
 * Two-button confirmation dialog shown through a FragmentManager: the title and message above a
 * left and a right button. The left button runs onLeftClick, either button closes the dialog.
 * Every parameter has a default, so the fragment manager can recreate it (then without actions).
 */
package widgets

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class ConfirmDialog(
    private val title: String = "",
    private val message: String = "",
    private val leftText: String = "",
    private val rightText: String = "",
    private val onLeftClick: (() -> Unit)? = null,
    private val onRightClick: (() -> Unit)? = null,
) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(leftText) { _, _ -> onLeftClick?.invoke() }
            .setNegativeButton(rightText) { _, _ -> onRightClick?.invoke() }
            .create()
}
