/*
 * The session-shadow start-up step (DeferredInitStep kind 2, run on its own low-priority thread):
 * brings the shared system account, the shadow of the signed-in session, in line with the session
 * stored on this device, as LoginRouteResolver does before it opens the start screen. Without a
 * stored account name and refresh token nothing is touched; a local-center session leaves the
 * shared accounts alone (SharedAccountManager). Kind 0 is the only kind started.
 */
package app.session

import android.content.Context
import app.auth3.SignedInSession
import app.network2.SslSocketFactoryProvider

class SessionShadowTask(
    val context: Context,
    val kind: Int,
) : Runnable {

    override fun run() {
        val settings = SslSocketFactoryProvider.deviceSettings
        val username = settings.getAccountName()
        if (username.isNullOrEmpty() || settings.getRefreshToken().isNullOrEmpty()) return
        // syncSharedAccount logs its own failures and does not throw.
        (AccountManagerHolder.manager ?: SharedAccountManager(context.applicationContext))
            .syncSharedAccount(SignedInSession(username, null, null, SslSocketFactoryProvider.isOfflineMode()))
    }
}
