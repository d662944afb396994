/*
 * Refreshes a token on a worker thread by handing the payload, the manager's current server URL
 * and the cloud flag to TokenRefresher and returning its result unchanged.
 */
package app.socket;

import java.util.concurrent.Callable;

import org.cyberix.android.iotapi.net.TokenRefreshResult;
import org.cyberix.android.iotapi.net.TokenRefresher;

public final class PayloadRequestTask implements Callable<TokenRefreshResult> {

    public final WebSocketManager manager;
    public final boolean cloudOnly;
    public final String payload;

    public PayloadRequestTask(WebSocketManager manager, boolean cloudOnly, String payload) {
        this.manager = manager;
        this.cloudOnly = cloudOnly;
        this.payload = payload;
    }

    @Override
    public final TokenRefreshResult call() {
        return TokenRefresher.INSTANCE.refreshToken(payload, manager.serverUrl, cloudOnly);
    }
}
