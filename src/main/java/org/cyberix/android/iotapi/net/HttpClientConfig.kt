/*
 * Hands out HTTP client builders that all share one connection pool and, when a JVM-wide default
 * proxy selector is set, one proxy selector instance. The trust mode chooses between a bare
 * builder and one set up with the network config's hostname verifier, socket factory and trust
 * manager, plus 20-second timeouts. The proxy selector is passed to ProxySelectorInstaller once,
 * when the object is first initialised, before any builder is returned.
 */
package org.cyberix.android.iotapi.net

import java.net.ProxySelector
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLSocketFactory

import netconfig.NetworkConfig

object HttpClientConfig {
    /**
     * Assigned to every returned builder, so all clients built from them share the same instance.
     */
    @JvmField
    val connectionPool = nc.c_2(12)

    /**
     * Created once and reused for every builder, so all clients see the same selector.
     */
    @JvmField
    val proxySelector = DefaultProxySelector()

    init {
        ProxySelectorInstaller(proxySelector)
    }

    /**
     * Создаёт билдер клиента для заданного режима доверия сертификатам.
     * Общий [connectionPool] переиспользуется между экземплярами.
     */
    @JvmStatic
    fun createClient(trustMode: TrustMode): ai.i0_2 {
        // SYSTEM_DEFAULT gets a bare builder, without the network config's TLS settings or the
        // 20-second timeouts.
        val builder = if (trustMode == TrustMode.SYSTEM_DEFAULT) {
            ai.i0_2()
        } else {
            try {
                ai.i0_2().apply {
                    val hostnameVerifier = NetworkConfig.hostnameVerifier
                    // Each swap below clears B only when the new value differs from the current
                    // one; equal values leave B as it was.
                    if (hostnameVerifier != this.u) {
                        this.B = null
                    }
                    this.u = hostnameVerifier
                    val sslSocketFactory: SSLSocketFactory = NetworkConfig.sslSocketFactory()
                    val manager = NetworkConfig.trustManager
                    if (sslSocketFactory != this.q || manager != this.r) {
                        this.B = null
                    }
                    this.q = sslSocketFactory
                    this.w = ji.n_2.a.b(manager)
                    this.r = manager
                    this.a(20000L, TimeUnit.MILLISECONDS)
                    this.b(20000L, TimeUnit.MILLISECONDS)
                }
            } catch (e: Exception) {
                // Any failure while reading the TLS settings is rethrown unchecked, so callers
                // never have to handle a checked exception here.
                throw RuntimeException(e)
            }
        }
        builder.b = connectionPool
        // The shared selector is attached only while a default selector is set; otherwise the
        // builder keeps its own.
        if (ProxySelector.getDefault() != null) {
            if (proxySelector != builder.n) {
                builder.B = null
            }
            builder.n = proxySelector
        }
        return builder
    }
}
