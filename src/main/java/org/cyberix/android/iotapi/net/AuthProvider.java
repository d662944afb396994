/*
 * Supplies the base URL, the access token and the trust mode for a client mode. When
 * BaseApiClient.authProvider is set, clients and the web socket take these from it instead of
 * the stored settings.
 */
package org.cyberix.android.iotapi.net;

public interface AuthProvider {
    String getBaseUrl(ClientMode mode);

    String getAuthToken(ClientMode mode);

    TrustMode getTrustMode(ClientMode mode);
}
