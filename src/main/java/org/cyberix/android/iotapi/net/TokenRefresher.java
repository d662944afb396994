/*
 * Refreshes the access token of the cloud or local-server session and reports the outcome as a
 * TokenRefreshResult. refreshIfExpiring reads the expiry from the stored token and calls
 * refreshToken shortly before it runs out. refreshToken works under a lock for each session: it
 * uses a refresh token when one is stored, falls back to brokeredRefresh for the cloud session
 * when none is, and saves the new pair only if the stored refresh token did not change meanwhile.
 * An InvalidGrantException anywhere in the failure chain, such as the one ApiHttpInterceptor
 * throws, clears that session's tokens and reports LOGGED_OUT.
 */
package org.cyberix.android.iotapi.net;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.cyberix.android.iotapi.entity.account.AuthUserEntity;

import app.util2.SharedHelpers;
import app.accounts.AccountRepository;
import timber.log.Timber;
import app.network2.SslSocketFactoryProvider;
import app.push.ServerPreferences;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import io.reactivex.Single;
import io.reactivex.internal.observers.BlockingMultiObserver;

public final class TokenRefresher {

    /**
     * Shared instance, so every caller synchronizes on the same two lock objects.
     */
    public static final TokenRefresher INSTANCE = new TokenRefresher();

    /**
     * A separate lock for each session lets a cloud refresh and a local refresh run at the same
     * time while keeping two refreshes of one session apart.
     */
    public final Object cloudLock = new Object();
    public final Object localLock = new Object();

    // The session changed while refreshing: the new pair is dropped and the live token is adopted if there is one.
    public static TokenRefreshResult dropChangedResult(boolean local, ServerPreferences settings) {
        String live = local ? settings.getAuthTokenLocalServer() : settings.getAuthToken();
        Timber.tag("TokenRefresh");
        Timber.w("session changed during refresh (%s) - new pair dropped",
                local ? "LOCAL" : "CLOUD");
        // A null or empty live token means the session was cleared meanwhile, so the result is
        // LOGGED_OUT with no token.
        if (live == null || live.isEmpty()) {
            return new TokenRefreshResult(TokenRefreshStatus.LOGGED_OUT, null);
        }
        return new TokenRefreshResult(TokenRefreshStatus.ALREADY_ROTATED, live);
    }

    /**
     * Asks the broker for a cloud access token when no refresh token is stored.
     */
    public static TokenRefreshResult brokeredRefresh(String authToken, ServerPreferences settings) {
        AccountRepository masker = UrlMasker.getMasker();
        // With no broker available, or when the broker call fails with a RuntimeException, the
        // result is EMPTY rather than a failure.
        if (masker == null) return new TokenRefreshResult(TokenRefreshStatus.EMPTY, null);
        BrokeredToken pair;
        try {
            pair = masker.fetchAuthToken(authToken);
        }
        catch (RuntimeException infraErr) {
            return new TokenRefreshResult(TokenRefreshStatus.EMPTY, null);
        }
        String accessToken = pair.accessToken;
        switch (pair.status) {
            case GRANTED:
                // A GRANTED token counts as REFRESHED only when it equals the cloud token now held
                // in settings; any other token goes through dropChangedResult.
                if (accessToken != null && accessToken.equals(settings.getAuthToken())) {
                    return new TokenRefreshResult(TokenRefreshStatus.REFRESHED, accessToken);
                }
                return dropChangedResult(false, settings);
            case TRY_LATER:
                // TRY_LATER is thrown instead of being returned as EMPTY, so the caller sees a
                // failure it can retry, not a missing session.
                throw new RuntimeException(new IOException("brokered access unavailable"));
            case NOT_BROKERED:
            case REAUTH_REQUIRED:
            default:
                return new TokenRefreshResult(TokenRefreshStatus.EMPTY, null);
        }
    }

    /** Refreshes the stored token when it expires within a minute or has already expired. */
    public final void refreshIfExpiring(String httpClientId, boolean local) {
        ServerPreferences settings = SslSocketFactoryProvider.deviceSettings;
        String token = local ? settings.getAuthTokenLocalServer() : settings.getAuthToken();
        // No stored token means there is nothing to refresh.
        if (token == null || token.isEmpty()) return;

        // The token is read as dot-separated parts, and the second part is decoded as a URL-safe
        // Base64 JSON payload; with fewer than two parts nothing is done.
        String[] parts = token.split("\\.");
        if (parts.length < 2) return;

        Long expirationMs = null;
        try {
            byte[] payloadBytes = Base64.getUrlDecoder().decode(parts[1]);
            String payload = new String(payloadBytes, StandardCharsets.UTF_8);
            JsonElement parsed = SharedHelpers.parseJson(payload);
            if (parsed instanceof JsonObject) {
                JsonElement exp = parsed.getAsJsonObject().get("exp");
                if (exp != null && exp instanceof JsonPrimitive && exp.getAsJsonPrimitive().isNumber()) {
                    // The exp value is taken as seconds and turned into milliseconds to compare
                    // with currentTimeMillis.
                    expirationMs = exp.getAsLong() * 1000L;
                }
            }
        } catch (RuntimeException ex) {
            // A payload that cannot be decoded or parsed skips the early refresh without any
            // error.
            return;
        }

        if (expirationMs == null) return;
        long now = System.currentTimeMillis();
        // The refresh starts only within the last 60000 ms; for example, exp 1000 gives 1000000
        // ms, so nothing happens while now is below 940000.
        if (now < expirationMs - 60000) return;

        try {
            refreshToken(token, httpClientId, local);
        } catch (RuntimeException ex) {
            Timber.tag("TokenRefresh");
            Timber.e(ex, "proactive refresh failed");
        }
    }

    /**
     * Refreshes one auth session (cloud when {@code local} is false, local server when true).
     * The per-session lock plus the re-read of the live pair keep concurrent callers from
     * refreshing twice: a caller that finds a live token different from the one that failed
     * adopts it instead of rotating again.
     */
    public final TokenRefreshResult refreshToken(String authToken, String httpClientId, boolean local) {
        Object lock = local ? localLock : cloudLock;
        synchronized (lock) {
            ServerPreferences settings = SslSocketFactoryProvider.deviceSettings;

            String currentToken = local ? settings.getAuthTokenLocalServer() : settings.getAuthToken();
            // Another caller already replaced the failed token, so the new one is handed back
            // without another network refresh.
            if (currentToken != null && !currentToken.isEmpty() && !currentToken.equals(authToken)) {
                return new TokenRefreshResult(TokenRefreshStatus.ALREADY_ROTATED, currentToken);
            }

            String refreshToken = local ? settings.getRefreshTokenLocalServer() : settings.getRefreshToken();
            if (refreshToken == null || refreshToken.isEmpty()) {
                // Without a refresh token only the cloud session can be obtained through the broker
                if (local) {
                    return new TokenRefreshResult(TokenRefreshStatus.EMPTY, null);
                }
                return brokeredRefresh(authToken, settings);
            }

            try {
                RefreshTokenApi api = RefreshTokenApi.getInstance(httpClientId, local);
                Single request = api.refreshToken(refreshToken);
                BlockingMultiObserver observer = new BlockingMultiObserver();
                request.subscribe(observer);
                // blockingGet waits for the network answer while the lock is held, so other
                // refreshes of the same session wait until this one ends.
                AuthUserEntity newTokens = (AuthUserEntity) observer.blockingGet();

                // Still holding the lock: commit only if nobody rotated the refresh token meanwhile.
                String shared = local ? settings.getRefreshTokenLocalServer() : settings.getRefreshToken();
                // The refresh token is compared again before saving, so a pair obtained with an
                // outdated refresh token is never stored.
                if (!refreshToken.equals(shared)) {
                    return dropChangedResult(local, settings);
                }

                settings.saveTokens(newTokens.getAccessToken(), newTokens.getRefreshToken(), local);
                return new TokenRefreshResult(TokenRefreshStatus.REFRESHED, newTokens.getAccessToken());
            } catch (Throwable e) {
                // The whole cause chain is searched, because the InvalidGrantException from the
                // HTTP layer can arrive wrapped by the Rx and blocking layers.
                for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                    if (cause instanceof InvalidGrantException) {
                        settings.clearTokens(local);
                        return new TokenRefreshResult(TokenRefreshStatus.LOGGED_OUT, null);
                    }
                }
                // Other failures are rethrown as they are, and checked ones are wrapped in a
                // RuntimeException, so the caller decides whether to retry.
                if (e instanceof RuntimeException) throw (RuntimeException) e;
                throw new RuntimeException(e);
            }
        }
    }

}
