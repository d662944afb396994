/*
 * Marker interface with no methods; AuthInterceptor casts a non-null BaseApiClient.sessionProvider
 * to SessionAuthProvider to get tokens.
 */
package org.cyberix.android.iotapi.net;

public interface AuthProvider {
}
