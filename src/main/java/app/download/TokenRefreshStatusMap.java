/*
 * The switch table the download token refresh reads (DownloadAuthRefresher): a refreshed token is
 * 1, one another request already rotated is 2; the statuses that give no token (EMPTY, LOGGED_OUT)
 * stay 0.
 */
package app.download;

import org.cyberix.android.iotapi.net.TokenRefreshStatus;

public final class TokenRefreshStatusMap {
    public static final int[] $SwitchMap$org$cyberix$android$iotapi$net$z0 = new int[TokenRefreshStatus.values().length];

    static {
        $SwitchMap$org$cyberix$android$iotapi$net$z0[TokenRefreshStatus.REFRESHED.ordinal()] = 1;
        $SwitchMap$org$cyberix$android$iotapi$net$z0[TokenRefreshStatus.ALREADY_ROTATED.ordinal()] = 2;
    }

    private TokenRefreshStatusMap() {
    }
}
