/*
 * Back-press handler whose action depends on kind. Kinds 0 and 1 run a stored action, kind 2 sends
 * a completed auth screen to its done target, and kind 3 guards leaving group creation. Any other
 * kind finishes the login screen's activity. The group-creation branch finishes at once when
 * nothing was entered; otherwise it shows at most one quit dialog.
 */
package app.obnovo.ui

import actions.CallbackInvoker
import androidx.activity.OnBackPressedCallback
import app.ui.widgets.TwoButtonDialog
import feature.settings.group.ControllerAction
import feature.settings.group.GroupCreationFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.auth.ui.CompleteAuthFragment
import org.cyberix.android.feature.auth.ui.password.LoginAuthFragment

class AuthBackCallback(
    private val kind: Int,
    private val target: Any,
) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        when (kind) {
            0 -> (target as Runnable).run()
            1 -> (target as Runnable).run()
            2 -> (target as CompleteAuthFragment).run {
                requireNavController().popBackStack(doneNavTarget, false)
            }
            3 -> (target as GroupCreationFragment).run {
                val name = getTitleText()
                val count = selected.size
                // The screen closes without asking only when the title is blank and nothing is
                // selected. A typed name or any single selected item leads to the dialog path.
                if (name.isBlank() && count <= 0) {
                    requireActivity().finish()
                } else if (isAdded) {
                    val act = activity
                    // The dialog is shown only for a live activity, and is skipped while the
                    // previous one is still showing, so repeated presses do not stack dialogs.
                    if (act != null && !act.isFinishing && !act.isDestroyed) {
                        val current = primaryDialog
                        if (current == null || !current.isShowing()) {
                            val dialog = TwoButtonDialog(
                                requireContext(),
                                getString(R.string.feature_settings_group_creation_quit_title),
                                getString(R.string.feature_settings_group_creation_quit_text),
                                getString(R.string.feature_settings_group_creation_cancel),
                                getString(R.string.feature_settings_group_creation_exit),
                            )
                            dialog.onCancel = CallbackInvoker(dialog, 15)
                            dialog.onConfirm = ControllerAction(this, 1)
                            // The dialog is stored before it is shown, so the next back press
                            // finds it and does not open a second one.
                            primaryDialog = dialog
                            dialog.showCriticalButtons()
                        }
                    }
                }
            }
            else -> (target as LoginAuthFragment).requireActivity().finish()
        }
    }
}
