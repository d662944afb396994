/*
 * Hands out HTTP client builders that all share one connection pool and, when a JVM-wide default
 * proxy selector is set, one proxy selector instance. The trust mode chooses between a bare
 * builder and one set up with the network config's hostname verifier, socket factory and trust
 * manager, plus 20-second timeouts. The proxy selector is passed to ProxySelectorWrapper once,
 * when the object is first initialised, before any builder is returned.
 */
package org.cyberix.android.iotapi.net

import java.net.ProxySelector
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLSocketFactory

import app.network2.SslSocketFactoryProvider
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient

object HttpClientConfig {
    /**
     * Assigned to every returned builder, so all clients built from them share the same instance.
     */
    @JvmField
    val connectionPool = ConnectionPool()

    /**
     * Created once and reused for every builder, so all clients see the same selector.
     */
    @JvmField
    val proxySelector = DefaultProxySelector()

    init {
        ProxySelectorWrapper(proxySelector)
    }

    /**
     * Создаёт билдер клиента для заданного режима доверия сертификатам.
     * Общий [connectionPool] переиспользуется между экземплярами.
     */
    @JvmStatic
    fun createClient(trustMode: TrustMode): OkHttpClient.Builder {
        // SYSTEM_DEFAULT gets a bare builder, without the network config's TLS settings or the
        // 20-second timeouts.
        val builder = if (trustMode == TrustMode.SYSTEM_DEFAULT) {
            OkHttpClient.Builder()
        } else {
            try {
                OkHttpClient.Builder().apply {
                    hostnameVerifier(SslSocketFactoryProvider.hostnameVerifier)
                    val sslSocketFactory: SSLSocketFactory = SslSocketFactoryProvider.getSocketFactory()
                    val manager = SslSocketFactoryProvider.trustManager
                    // The trust manager also gives the builder its certificate chain cleaner.
                    sslSocketFactory(sslSocketFactory, manager)
                    connectTimeout(20000L, TimeUnit.MILLISECONDS)
                    readTimeout(20000L, TimeUnit.MILLISECONDS)
                }
            } catch (e: Exception) {
                // Any failure while reading the TLS settings is rethrown unchecked, so callers
                // never have to handle a checked exception here.
                throw RuntimeException(e)
            }
        }
        builder.connectionPool(connectionPool)
        // The shared selector is attached only while a default selector is set; otherwise the
        // builder keeps its own.
        if (ProxySelector.getDefault() != null) {
            builder.proxySelector(proxySelector)
        }
        return builder
    }
}
