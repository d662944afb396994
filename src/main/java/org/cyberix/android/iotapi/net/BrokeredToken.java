/*
 * Reply of the account broker to a token request (AccountRepository.fetchAuthToken): the status and,
 * when GRANTED, the access token. BrokeredAuthenticator and TokenRefresher.brokeredRefresh switch
 * on the status.
 */
package org.cyberix.android.iotapi.net;

public final class BrokeredToken {

    public final BrokeredStatus status;
    public final String accessToken;

    public BrokeredToken(BrokeredStatus status, String accessToken) {
        this.status = status;
        this.accessToken = accessToken;
    }

    /** No broker answer: NOT_BROKERED, no token. */
    public static BrokeredToken createDefault() {
        return new BrokeredToken(BrokeredStatus.NOT_BROKERED, null);
    }
}
