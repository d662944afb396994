/*
 * Hands the clicked login session to the sessions screen. Written from its caller; it was kind 12
 * of the merged app.chat.ActionClickListener, whose target and argument it keeps.
 */
package app.scripts.ui

import android.view.View
import app.home.ScriptFragmentPresenter
import org.cyberix.android.app.smart_home.ui.activity.home.LoggedInActivity
import org.cyberix.android.iotapi.entity.account.LoggedIn

/** Hands the clicked login session to the sessions screen. */
class SessionClickListener(private val target: Any?, private val argument: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        val loggedInActivity2 = target as ScriptFragmentPresenter
        val loggedIn2 = argument as LoggedIn
        val loggedInActivity3 = loggedInActivity2 as LoggedInActivity
        // Codes 11 and 12 both end in onLoggedIn. Code 12 differs only in the declared
        // type of the target, which must still be a LoggedInActivity at runtime.
        loggedInActivity3.onLoggedIn(loggedIn2)
    }
}
