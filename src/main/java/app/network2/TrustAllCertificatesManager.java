/*
 * X509TrustManager whose client and server checks return without throwing for any chain, and which
 * reports an empty list of accepted issuers.
 */
package app.network2;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public final class TrustAllCertificatesManager implements X509TrustManager {
    @Override
    public final void checkClientTrusted(final X509Certificate[] x509CertificateArr, final String str) {
    }

    @Override
    public final void checkServerTrusted(final X509Certificate[] x509CertificateArr, final String str) {
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
