/*
 * Hands the clicked login session to the sessions screen. Written from its caller; it was kind 12
 * of the merged app.chat.ActionClickListener, whose target and argument it keeps.
 */
package app.scripts.ui

import android.view.View
import homeui.LoggedInSessionListener
import org.cyberix.android.iotapi.entity.account.LoggedIn

/** Hands the clicked login session to the sessions screen. */
class SessionClickListener(private val target: Any?, private val argument: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        (target as LoggedInSessionListener).onLoggedIn(argument as LoggedIn)
    }
}
