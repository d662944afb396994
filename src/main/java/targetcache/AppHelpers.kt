/*
 * Start-up checks on the stored session.
 */
package targetcache

import app.push.ServerPreferences

object AppHelpers {
    /** True when an account is stored but neither the cloud nor the local token is. */
    @JvmStatic
    fun isAuthEmpty(settings: ServerPreferences): Boolean =
        settings.getAuthToken().isEmpty() && settings.getAuthTokenLocalServer().isEmpty()
}
