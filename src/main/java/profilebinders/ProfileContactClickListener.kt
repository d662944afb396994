/*
 * A row of the profile screen's contact list (ProfileActivity gives each ContactType row one):
 * e-mail and password changes go through the activity's launchers, PIN settings and login history
 * open their screens, and deleting the account asks in a dialog or opens its screen, as the
 * activity says.
 */
package profilebinders

import android.content.Intent
import android.view.View
import app.home2.ProfileActions
import app.profile.ContactType
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home.ui.activity.PinCodeSettingsActivity
import org.cyberix.android.app.smart_home.ui.activity.home.LoggedInActivity
import org.cyberix.android.app.smart_home.ui.activity.home.ProfileActivity
import org.cyberix.android.app.smart_home.ui.activity.home.ProfileDeleteActivity
import org.cyberix.android.app.smart_home.ui.activity.home.ProfilePasswordActivity
import org.cyberix.android.app.smart_home.ui.activity.home.emailChange.EmailChangeActivity
import org.cyberix.android.app.smart_home_services.R

class ProfileContactClickListener(
    private val binder: ProfileBinder,
    private val item: ContactType,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val activity = binder.activity as ProfileActivity
        when (item) {
            ContactType.EMAIL -> {
                val intent = Intent(activity, EmailChangeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // The old email is put only when present, so the extra is absent rather than null.
                val oldEmail = activity.profile?.email
                if (oldEmail != null) {
                    intent.putExtra("oldEmail", oldEmail)
                }
                activity.emailChangeLauncher.launch(intent)
            }

            ContactType.PASSWORD -> {
                val intent = Intent(activity, ProfilePasswordActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("is_using_sl_api", activity.isUsingSlApi)
                activity.passwordChangeLauncher.launch(intent)
            }

            ContactType.PIN ->
                activity.startActivity(Intent(activity, PinCodeSettingsActivity::class.java))

            ContactType.LOGIN_HISTORY ->
                activity.startActivity(Intent(activity, LoggedInActivity::class.java))

            ContactType.DELETE -> {
                if (activity.useDeleteDialog) {
                    // Only one removal dialog is shown at a time.
                    val current = activity.deleteDialog
                    if (current == null || !current.isShowing()) {
                        val dialog = TwoButtonDialog(
                            activity,
                            activity.getString(R.string.removing_account),
                            activity.getString(R.string.removing_account_dialog_description),
                            activity.getString(R.string.cancel),
                            activity.getString(R.string.delete_string),
                        )
                        // Stored before showing, so the next tap sees that it is showing.
                        activity.deleteDialog = dialog
                        // Cancel and confirm both go to ProfileActions on the activity, codes 2 and 3.
                        val onCancel = ProfileActions(activity, 2)
                        val onConfirm = ProfileActions(activity, 3)
                        dialog.setLeftClickListener { onCancel.invoke() }
                        dialog.setRightClickListener { onConfirm.invoke() }
                        dialog.showCriticalButtons()
                    }
                } else {
                    val intent = Intent(activity, ProfileDeleteActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    activity.startActivityForResult(intent, 0, null)
                }
            }
        }
    }
}
