/*
 * Receiver of the session rows of the "devices and activity" list: a tap on a row's end-session
 * button hands that login session over (LoggedInActivity asks to confirm ending it).
 */
package homeui

import org.cyberix.android.iotapi.entity.account.LoggedIn

interface LoggedInSessionListener {
    fun onLoggedIn(loggedIn: LoggedIn)
}
