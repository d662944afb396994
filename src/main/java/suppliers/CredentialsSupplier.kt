/*
 * Reads the session tokens from the device settings: the cloud auth token and the local-server
 * auth token. Gives null while the settings are not loaded yet, so the session state is unknown.
 */
package suppliers

import app.network2.SslSocketFactoryProvider
import session.SessionCredentials

class CredentialsSupplier : () -> SessionCredentials? {
    override fun invoke(): SessionCredentials? {
        val settings = SslSocketFactoryProvider.deviceSettings ?: return null
        return SessionCredentials(settings.getAuthToken(), settings.getAuthTokenLocalServer())
    }
}
