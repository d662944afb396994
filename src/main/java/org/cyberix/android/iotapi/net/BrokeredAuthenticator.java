/*
 * Builds a retry request with a new bearer token after a failed response, and tries at most once
 * per chain. A Boolean on the request, or brokerEnabled when there is none, picks the path. When
 * it is false, a token is first requested from the host returned by UrlMasker. When it is true, or
 * when the host neither grants nor defers, tokenRefresher is asked for a fresh token against the
 * session's base URL.
 */
package org.cyberix.android.iotapi.net;

import app.format.StringFormatter;
import app.holder.ComponentHolder;
import java.io.IOException;
import java.util.Map;
import org.cyberix.android.app.smart_home.ui.activity.devices.ControllerHelper;

public final class BrokeredAuthenticator implements ai.c_2 {

    public final LocalModeSupplier brokerEnabled;
    public final ServerUrlSupplier sessionProvider;
    public final TokenRefresher tokenRefresher;

    public BrokeredAuthenticator(LocalModeSupplier brokerEnabled, ServerUrlSupplier sessionProvider, TokenRefresher tokenRefresher) {
        this.brokerEnabled = brokerEnabled;
        this.sessionProvider = sessionProvider;
        this.tokenRefresher = tokenRefresher;
    }

    @Override
    public final ai.m0_2 a(ai.w0_2 route, ai.s0_2 response) throws IOException {
        // Give up once a previous attempt in this chain already got a 401
        int responseCount = 0;
        // Example: the first 401 has no prior response, so the count stays 0 and a retry is built.
        // If that retry also gets a 401, its prior link is the first 401, the count becomes 1 and
        // null is returned.
        for (ai.s0_2 priorResponse = response.j; priorResponse != null; priorResponse = priorResponse.j) {
            if (priorResponse.d == 401)
                ++responseCount;
        }
        if (responseCount >= 1)
            return null;

        ai.m0_2 request = response.a;

        // A Boolean stored under Boolean.class in the request's map overrides brokerEnabled for
        // this request only. Without one, the supplier decides.
        Boolean override = Boolean.class.cast(((Map) request.f).get(Boolean.class));
        boolean requestHasBrokerFlag = override != null ? override : this.brokerEnabled.getAsBoolean();

        // A missing header becomes an empty token. A "Bearer " prefix of 7 characters is cut off,
        // so the host and the refresher both get the bare token.
        String rawToken = ((ai.b0_2) request.d).d("Authorization");
        if (rawToken == null) {
            rawToken = "";
        } else if (rawToken.startsWith("Bearer ")) {
            rawToken = rawToken.substring(7);
        }

        if (!requestHasBrokerFlag) {
            ComponentHolder host = UrlMasker.getMasker();
            if (host != null) {
                ControllerHelper brokered;
                try {
                    brokered = host.fetchAuthToken(rawToken);
                } catch (RuntimeException ignored) {
                    brokered = ControllerHelper.createDefault();
                }
                // Statuses other than GRANTED and TRY_LATER fall through to the refresh path
                // below.
                switch ((BrokeredStatus) brokered.primary) {
                    case GRANTED: {
                        // The original request is copied with only the Authorization header
                        // replaced.
                        ai.l0 rebuilt = request.v();
                        rebuilt.d("Authorization", "Bearer " + brokered.secondary);
                        return rebuilt.b();
                    }
                    case TRY_LATER:
                        throw new IOException(StringFormatter.format(response.d, "brokered access unavailable: "));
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
                ai.l0 rebuilt = request.v();
                rebuilt.d("Authorization", "Bearer " + freshToken);
                return rebuilt.b();
            }
            case EMPTY:
                // EMPTY fails the call with the response code in the message. Any other status,
                // such as LOGGED_OUT, returns null and produces no retry request.
                throw new IOException(BackListener.REFRESH + ": " + response.d);
            default:
                return null;
        }
    }
}
