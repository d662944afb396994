/*
 * Connects Android's platform TLS sockets to ALPN. It is available only when Platform reports
 * Android, leaves the support check to SSLSockets, writes the filtered protocol list into the
 * socket's SSL parameters and reads back the negotiated protocol.
 */
package tls.platform

import android.net.ssl.SSLSockets
import java.io.IOException
import javax.net.ssl.SSLSocket

internal class AndroidSocketAdapter : ProgressListener {

    override
    fun isAvailable(): Boolean {
        val platform = Platform.get()

        return platform.isAndroid
    }

    override
    fun isSupported(sslSocket: SSLSocket): Boolean {
        return SSLSockets.isSupportedSocket(sslSocket)
    }

    override
    fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        val applicationProtocol = sslSocket.applicationProtocol

        // An empty negotiated protocol is treated the same as none, so callers only ever see null
        // or a real name.
        return if (applicationProtocol != null && applicationProtocol != "") {
            applicationProtocol
        } else {
            null
        }
    }

    override
    fun configureProtocols(sslSocket: SSLSocket, hostname: String?, protocols: List<String>) {
        try {
            // Enable session tickets.
            SSLSockets.setUseSessionTickets(sslSocket, true)

            val sslParameters = sslSocket.sslParameters
            val platform = Platform.get()
            sslParameters.applicationProtocols = platform.filterProtocols(protocols).toTypedArray()
            sslSocket.sslParameters = sslParameters
        } catch (e: IllegalArgumentException) {
            // Rewraps the platform's IllegalArgumentException as an IOException, so callers deal
            // with a single I/O failure type.
            throw IOException("Android internal error", e)
        }
    }
}
