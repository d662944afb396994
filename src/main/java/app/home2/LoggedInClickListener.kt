/*
 * Handles two buttons of LoggedInActivity by index: 0 closes the activity, and any other index
 * asks for confirmation before ending all sessions.
 */
package app.home2

import android.view.View
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home.ui.activity.home.LoggedInActivity
import org.cyberix.android.app.smart_home_services.R

class LoggedInClickListener(
    val activity: LoggedInActivity,
    val index: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (index) {
            0 -> activity.finish()
            else -> {
                // A new dialog is built only when none is showing, so repeated taps do not stack
                // dialogs. The activity keeps the reference so the next tap can check it.
                if (activity.logoutDialog?.isShowing() != true) {
                    activity.logoutDialog = TwoButtonDialog(
                        activity,
                        activity.getString(R.string.logout_sessions_titile),
                        activity.getString(R.string.logout_sessions_desc),
                        activity.getString(R.string.cancel),
                        activity.getString(R.string.logout_sessions_action)
                    ).apply {
                        leftClickAction = { dismiss() }
                        rightClickAction = {
                            dismiss()
                            activity.withCredentialsCheck {
                                activity.presenter.deleteAllSessions {
                                    activity.onGoToLogin()
                                }
                                // This runs right after deleteAllSessions is called, not from its
                                // callback, so the activity finishes whether or not onGoToLogin
                                // has run yet.
                                activity.finish()
                            }
                        }
                        showCriticalButtons()
                    }
                }
            }
        }
    }
}
