/*
 * What the shared local center session (session.LoginSessionViewModel) reports to the wizard's
 * center sign-in steps: the center answered (LoggedIn), or the session failed with the error.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs

sealed class SessionEvents {
    object LoggedIn : SessionEvents()

    class Failure(val throwable: Throwable?) : SessionEvents()
}
