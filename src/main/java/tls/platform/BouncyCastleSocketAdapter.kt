/*
 * Bridges BouncyCastle JSSE sockets to ALPN by reading and writing application protocols on
 * BCSSLSocket parameters, with availability decided by BouncyCastleSupport.
 */
package tls.platform

import app.camera.util2.BouncyCastleSupport
import org.bouncycastle.jsse.BCSSLSocket
import javax.net.ssl.SSLSocket

/**
 * Platform adapter using BouncyCastle JSSE.
 */
internal class BouncyCastleSocketAdapter : ProgressListener {

    override fun isAvailable(): Boolean = BouncyCastleSupport.isReady()

    // This adapter never claims a socket.
    override fun isSupported(sslSocket: SSLSocket): Boolean = false
    
    override
    fun configureProtocols(sslSocket: SSLSocket, hostname: String?, protocols: List<String>) {
        // Since isSupported always returns false, this returns before touching the socket, and
        // nothing past this line runs.
        if (!isSupported(sslSocket)) return

        sslSocket as BCSSLSocket

        val sslParameters = sslSocket.parameters
        val platform = Platform.get()
        sslParameters.applicationProtocols = platform.filterProtocols(protocols).toTypedArray()
        sslSocket.parameters = sslParameters
    }

    override
    fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        sslSocket as BCSSLSocket

        val applicationProtocol = sslSocket.applicationProtocol

        // An empty protocol string from the socket is reported as null, meaning none was
        // negotiated.
        return if (applicationProtocol != null && applicationProtocol != "") {
            applicationProtocol
        } else {
            null
        }
    }

    companion object
}
