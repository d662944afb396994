/*
 * Defers building a real socket adapter until it sees a socket the factory supports, then forwards
 * protocol configuration and lookup to that single delegate. It always reports itself available.
 */
package tls.platform

import app.ui.layout.ActionHandler
import javax.net.ssl.SSLSocket

internal class LazySocketAdapter(private val factory: ActionHandler): ProgressListener {

    private var delegate: ProgressListener? = null

    override
    fun isAvailable(): Boolean = true

    override
    fun isSupported(sslSocket: SSLSocket): Boolean = factory.isSupported(sslSocket)

    override fun configureProtocols(sslSocket: SSLSocket, hostname: String?, protocols: List<String>) {
        getDelegate(sslSocket)?.configureProtocols(sslSocket, hostname, protocols)
    }

    // Creates the delegate on first use for a supported socket.
    @Synchronized
    private fun getDelegate(socket: SSLSocket): ProgressListener? {
        // Once created, the delegate is reused for every later socket. Until then, an unsupported
        // socket gets null and the call is dropped.
        fun init(): ProgressListener?  = if (delegate == null && factory.isSupported(socket)) {
            delegate = factory.create(socket)

            delegate
        } else delegate

        return init()
    }

    override
    fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        return getDelegate(sslSocket)?.getSelectedProtocol(sslSocket)
    }
}
