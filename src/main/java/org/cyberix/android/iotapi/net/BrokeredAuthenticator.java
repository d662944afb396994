/*
 * Builds a retry request with a new bearer token after a failed response, and tries at most once
 * per chain. A Boolean on the request, or brokerEnabled when there is none, picks the path. When
 * it is false, a token is first requested from the host returned by UrlMasker. When it is true, or
 * when the host neither grants nor defers, tokenRefresher is asked for a fresh token against the
 * session's base URL.
 */
package org.cyberix.android.iotapi.net;

import strings.StringFormatter;
import app.accounts.AccountRepository;
import java.io.IOException;
import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public final class BrokeredAuthenticator implements Authenticator {

    public final LocalModeSupplier brokerEnabled;
    public final ServerUrlSupplier sessionProvider;
    public final TokenRefresher tokenRefresher;

    public BrokeredAuthenticator(LocalModeSupplier brokerEnabled, ServerUrlSupplier sessionProvider, TokenRefresher tokenRefresher) {
        this.brokerEnabled = brokerEnabled;
        this.sessionProvider = sessionProvider;
        this.tokenRefresher = tokenRefresher;
    }

    @Override
    public final Request authenticate(Route route, Response response) throws IOException {
        // Give up once a previous attempt in this chain already got a 401
        int responseCount = 0;
        // Example: the first 401 has no prior response, so the count stays 0 and a retry is built.
        // If that retry also gets a 401, its prior link is the first 401, the count becomes 1 and
        // null is returned.
        for (Response priorResponse = response.priorResponse(); priorResponse != null; priorResponse = priorResponse.priorResponse()) {
            if (priorResponse.code() == 401)
                ++responseCount;
        }
        if (responseCount >= 1)
            return null;

        Request request = response.request();

        // A Boolean stored under Boolean.class in the request's map overrides brokerEnabled for
        // this request only. Without one, the supplier decides.
        Boolean override = request.tag(Boolean.class);
        boolean requestHasBrokerFlag = override != null ? override : this.brokerEnabled.getAsBoolean();

        // A missing header becomes an empty token. A "Bearer " prefix of 7 characters is cut off,
        // so the host and the refresher both get the bare token.
        String rawToken = request.header("Authorization");
        if (rawToken == null) {
            rawToken = "";
        } else if (rawToken.startsWith("Bearer ")) {
            rawToken = rawToken.substring(7);
        }

        if (!requestHasBrokerFlag) {
            AccountRepository host = UrlMasker.getMasker();
            if (host != null) {
                BrokeredToken brokered;
                try {
                    brokered = host.fetchAuthToken(rawToken);
                } catch (RuntimeException ignored) {
                    brokered = BrokeredToken.createDefault();
                }
                // Statuses other than GRANTED and TRY_LATER fall through to the refresh path
                // below.
                switch (brokered.status) {
                    case GRANTED: {
                        // The original request is copied with only the Authorization header
                        // replaced.
                        Request.Builder rebuilt = request.newBuilder();
                        rebuilt.header("Authorization", "Bearer " + brokered.accessToken);
                        return rebuilt.build();
                    }
                    case TRY_LATER:
                        throw new IOException(StringFormatter.format(response.code(), "brokered access unavailable: "));
                }
            }
        }

        // The base URL is read on every call, so a change to the session owner takes effect at the
        // next refresh.
        String serverUrl = this.sessionProvider.owner.baseUrl;
        TokenRefreshResult refresh = tokenRefresher.refreshToken(rawToken, serverUrl, requestHasBrokerFlag);
        switch (refresh.status) {
            case REFRESHED:
            // Both statuses mean a usable token is available, so the request is retried with it.
            case ALREADY_ROTATED: {
                String freshToken = refresh.token;
                Request.Builder rebuilt = request.newBuilder();
                rebuilt.header("Authorization", "Bearer " + freshToken);
                return rebuilt.build();
            }
            case EMPTY:
                // EMPTY fails the call with the response code in the message. Any other status,
                // such as LOGGED_OUT, returns null and produces no retry request.
                throw new IOException(TokenRefreshState.REFRESH + ": " + response.code());
            default:
                return null;
        }
    }
}
