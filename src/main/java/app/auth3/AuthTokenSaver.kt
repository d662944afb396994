/*
 * Stores a new cloud auth token. With a local-centre token storage, the token goes first in a
 * CLOUD Tokens pair whose second slot keeps what the storage holds for CLOUD (empty when nothing).
 * Without one, the token goes to the auth preferences under "auth_token".
 */
package app.auth3

import api.connection.Channel
import api.connection.Tokens
import app.network2.SslSocketFactoryProvider
import logging.Logger3

class AuthTokenSaver : (String) -> Unit {
    override fun invoke(token: String) {
        val authSettings = SslSocketFactoryProvider.deviceSettings
        Logger3.instance.debug("TOKEN_TEST setAuthToken")
        val tokenStorage = authSettings.localCenterStateHolder
        if (tokenStorage != null) {
            val storedToken = tokenStorage.urlForScope(Channel.CLOUD) ?: ""
            tokenStorage.saveScope(Channel.CLOUD, Tokens(token, storedToken))
        } else {
            authSettings.authPrefs.edit().putString("auth_token", token).apply()
        }
    }
}
