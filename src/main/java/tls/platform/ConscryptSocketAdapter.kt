/*
 * Configures ALPN and session tickets on Conscrypt sockets through the Conscrypt static API,
 * acting only on sockets that Conscrypt recognizes.
 */
package tls.platform

import app.camera.util2.ConscryptChecks
import org.conscrypt.Conscrypt
import javax.net.ssl.SSLSocket

/**
 * Platform adapter using Conscrypt.
 */
internal class ConscryptSocketAdapter : ProgressListener {

    override
    fun isAvailable(): Boolean = ConscryptChecks.isReady()

    override
    fun isSupported(sslSocket: SSLSocket): Boolean = Conscrypt.isConscrypt(sslSocket)
    
    override
    fun configureProtocols(sslSocket: SSLSocket, hostname: String?, protocols: List<String>) {
        // Non-Conscrypt sockets are left untouched, with no error.
        if (!isSupported(sslSocket)) return

        // Enable session tickets.
        Conscrypt.setUseSessionTickets(sslSocket, true)

        val platform = Platform.get()
        Conscrypt.setApplicationProtocols(sslSocket, platform.filterProtocols(protocols).toTypedArray())
    }

    override
    fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        // Any other socket yields null rather than a failure from the Conscrypt call.
        return if (isSupported(sslSocket)) {
            Conscrypt.getApplicationProtocol(sslSocket)
        } else null
    }

    companion object
}
