/*
 * Gets a fresh download token for the active connection. refreshDownloadAuth first resolves the
 * active ApiContext through the session provider. It then reads stored tokens for that context's
 * channel from the token store. It sends either the caller's token or the stored access token to
 * TokenRefresher, together with the base URL and whether the channel is LOCAL. Only two refresh
 * statuses return a token; every other outcome, including an exception, returns null.
 */
package app.ui;

import api.connection.ApiContext;
import api.connection.Channel;
import api.connection.ConnectionMode;
import api.connection.LocalCenterRepository;
import api.connection.TokenStore;
import api.connection.Tokens;
import app.camera.webrtc.CameraStateCallback;
import app.download.TokenRefreshStatusMap;
import org.cyberix.android.iotapi.net.TokenRefreshResult;
import org.cyberix.android.iotapi.net.TokenRefreshStatus;
import org.cyberix.android.iotapi.net.TokenRefresher;
import org.koin.java.KoinJavaComponent;

public final class DownloadAuthRefresher implements CameraStateCallback {
    public final kotlin.jvm.functions.Function0 sessionProvider;
    public final kotlin.jvm.functions.Function0 storageProvider;

    public DownloadAuthRefresher(kotlin.jvm.functions.Function0 sessionProvider, kotlin.jvm.functions.Function0 storageProvider) {
        this.sessionProvider = sessionProvider;
        this.storageProvider = storageProvider;
    }

    /** The record download calls (camera abilities such as an SD record delete), with a fresh client per request. */
    public final app.download.RecordDownloadApi abilitiesProvider() {
        return new app.download.RecordDownloadApi();
    }

    @Override
    public void onFinished() {
        this.storageProvider.invoke();
    }

    /**
     * A throw while resolving ACTIVE mode becomes a failure value (kotlin.Result's); if there is one, the
     * method returns null instead of casting, so callers never see the exception.
     */
    public final ApiContext getActiveSession() {
        Object sessionResult;
        try {
            LocalCenterRepository sessionRepository = (LocalCenterRepository) sessionProvider.invoke();
            ConnectionMode connectionMode = ConnectionMode.ACTIVE;
            sessionResult = sessionRepository.resolve(connectionMode);
        } catch (Throwable th) {
            sessionResult = kotlin.ResultKt.createFailure(th);
        }
        Throwable exception = sessionResult instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) sessionResult).exception : null;
        if (exception != null) {
            return null;
        }
        return (ApiContext) sessionResult;
    }

    public final String refreshDownloadAuth(String expiredToken) {
        try {
            ApiContext activeSession = getActiveSession();
            if (activeSession == null) {
                return null;
            }
            Channel tokenScope = activeSession.getTokenScope();
            boolean local = tokenScope == Channel.LOCAL;
            TokenStore tokenStorage = (TokenStore) storageProvider.invoke();
            Tokens tokens = tokenStorage.getValidTokens(tokenScope);
            String accessToken = tokens != null ? tokens.getAccess() : null;
            // A missing token set or access token becomes the empty string here, never null.
            String storedToken = accessToken == null ? "" : accessToken;
            // Prefer the token passed in, fall back to the stored access token
            String refreshTokenValue = expiredToken == null || expiredToken.length() == 0 ? storedToken : expiredToken;
            TokenRefreshResult tokenRefreshResult = TokenRefresher.INSTANCE.refreshToken(refreshTokenValue, activeSession.getBaseUrl(), local);
            TokenRefreshStatus status = tokenRefreshResult.status;
            // A null status maps to -1 and so ends in null; otherwise the status ordinal is looked
            // up in the switch table.
            int selector = status == null ? -1 : TokenRefreshStatusMap.$SwitchMap$org$cyberix$android$iotapi$net$z0[status.ordinal()];
            if (selector == 1 || selector == 2) {
                return tokenRefreshResult.token;
            }
            return null;
        } catch (Exception ex) {
            // Logs the failure and swallows it, so callers must read null as "no token".
            timber.log.Timber.w(ex, "download auth refresh failed");
            return null;
        }
    }

    @Override
    public void onReset() {
        this.sessionProvider.invoke();
    }

    /**
     * Builds both providers on the Koin singles (the session repository and the token store);
     * variant 2 and any other value give the same pair.
     */
    public DownloadAuthRefresher(int variant) {
        switch (variant) {
            case 2: {
                kotlin.jvm.functions.Function0 sessionSupplier = () -> KoinJavaComponent.get(LocalCenterRepository.class);
                kotlin.jvm.functions.Function0 storeSupplier = () -> KoinJavaComponent.get(TokenStore.class);
                this.sessionProvider = sessionSupplier;
                this.storageProvider = storeSupplier;
                return;
            }
            default: {
                kotlin.jvm.functions.Function0 sessionSupplier2 = () -> KoinJavaComponent.get(LocalCenterRepository.class);
                kotlin.jvm.functions.Function0 storeSupplier2 = () -> KoinJavaComponent.get(TokenStore.class);
                this.sessionProvider = sessionSupplier2;
                this.storageProvider = storeSupplier2;
                return;
            }
        }
    }
}
