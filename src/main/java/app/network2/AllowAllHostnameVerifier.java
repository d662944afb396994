/*
 * Host name check that returns true for every host name and session.
 */
package app.network2;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class AllowAllHostnameVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(final String str, final SSLSession sSLSession) {
        return true;
    }
}
