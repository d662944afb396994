/*
 * Checks a server's certificate chain against the platform trust store through
 * X509TrustManagerExtensions and returns the chain the platform verified. Equality and hashing
 * both follow the identity of the wrapped trust manager, so cleaners around the same trust manager
 * instance act as the same key.
 */
package tls.platform

import android.net.http.X509TrustManagerExtensions
import p8.LazyUtils
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager

internal class AndroidCertificateCleaner(
    private val trustManager: X509TrustManager,
    private val extensions: X509TrustManagerExtensions
): LazyUtils() {

    override
    fun equals(other: Any?): Boolean {
        // Uses reference identity, so the extensions object plays no part in equality; hashCode
        // uses identityHashCode to stay consistent with this.
        return other is AndroidCertificateCleaner && other.trustManager === trustManager
    }

    override
    fun hashCode(): Int {
        return System.identityHashCode(trustManager)
    }

    /**
     * Returns the certificate chain as verified for [hostname] by the
     * platform's X509TrustManagerExtensions.
     *
     * @param hostname the host the chain was presented for.
     * @param chain list of certificates.
     * @return the verified chain.
     * @throws SSLPeerUnverifiedException if the chain is not trusted.
     */
    override
    fun clean(hostname: String, chain: List<Certificate>): List<Certificate> {
        @Suppress("UNCHECKED_CAST")
        val certificates = (chain as List<X509Certificate>).toTypedArray()

        try {
            // The auth type is always passed as "RSA", whatever keys the chain holds.
            return extensions.checkServerTrusted(certificates, "RSA", hostname)
        } catch (e: CertificateException) {
            val ex = SSLPeerUnverifiedException(e.message)
            ex.initCause(e)

            throw ex
        }
    }
}
