/*
 * The two icon buttons of the profile screen's toolbar: kind 0 (the top-right button) asks to
 * confirm leaving the account and then logs out through the screen's LogoutManager, as the more
 * screen's logout item does; kind 1 (back) closes the screen.
 */
package profilesections

import android.view.View
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home.ui.activity.home.ProfileActivity
import org.cyberix.android.app.smart_home_services.R
import profilebinders.ProfileBinder

class ProfileButtonClickListener(private val binder: ProfileBinder, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        val activity = binder.activity as ProfileActivity
        if (kind != 0) {
            activity.finish()
            return
        }
        val dialog = TwoButtonDialog(
            activity,
            activity.getString(R.string.exit),
            activity.getString(R.string.logout_confirmation_desc),
            activity.getString(R.string.cancel),
            activity.getString(R.string.exit_string),
        )
        dialog.rightClickAction = { activity.profileAdapter?.runLogout(true) }
        dialog.showDualButtons()
    }
}
