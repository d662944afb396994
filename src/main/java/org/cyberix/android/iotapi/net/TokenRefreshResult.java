/*
 * Immutable result of one TokenRefresher call: a TokenRefreshStatus with the access token to use,
 * which is null for LOGGED_OUT and EMPTY.
 */
package org.cyberix.android.iotapi.net;

public final class TokenRefreshResult {

    public final TokenRefreshStatus status;
    public final String token;

    public TokenRefreshResult(TokenRefreshStatus status, String token) {
        this.status = status;
        this.token = token;
    }
}
