/*
 * The signed-in account's session as the push handler reads it: the video platform the account's
 * cameras use ("videoserver" in the auth preferences, stored from UserInfo's video platform).
 */
package session

import app.network2.SslSocketFactoryProvider

class SessionManager private constructor() {

    /**
     * True when camera pushes open their video link (a platform other than CYBERIX, which
     * StartAppActivity shows in the web view) rather than the archive at the push's start time.
     */
    fun isVideoLinkPreferred(): Boolean =
        SslSocketFactoryProvider.deviceSettings.authPrefs.getString("videoserver", "CYBERIX") != "CYBERIX"

    companion object {
        @JvmStatic
        val instance = SessionManager()
    }
}
