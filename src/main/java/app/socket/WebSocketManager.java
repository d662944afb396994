/*
 * Owns one event WebSocket per manager and controls its lifecycle. connect() resolves the server
 * URL for CLOUD or LOCAL mode, snapshots the generation and runs a ConnectWebSocketTask off the
 * caller's thread, while scheduleConnect() starts a 2000 ms timer instead. close() bumps the
 * generation and closes the current socket. The lock guards generation and the hand-over of
 * socket. The subscription field holds the one pending operation, which each of these methods
 * disposes before starting anything new.
 */
package app.socket;

import java.util.concurrent.TimeUnit;

import org.java_websocket.enums.ReadyState;
import timber.log.Timber;
import app.network2.SslSocketFactoryProvider;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import app.di.holders.ProviderHolder;
import org.cyberix.android.iotapi.net.AuthProvider;
import org.cyberix.android.iotapi.net.BaseApiClient;
import org.cyberix.android.iotapi.net.ClientMode;

public abstract class WebSocketManager {
    public boolean cloudOnly;
    public final Object lock = new Object();
    /**
     * Incremented only by close(); connect() copies it into the task, which compares it again
     * before and after building the connection.
     */
    public int generation;
    public volatile boolean connecting;
    public volatile WebSocketConnection socket;
    public volatile String accessToken;
    public volatile String serverUrl;
    public Disposable subscription;

    public final void close() {
        Timber.d("closeWebSocket, isCloudOnly %s", Boolean.valueOf(this.cloudOnly));
        if (this.subscription != null) {
            this.subscription.dispose();
        }
        WebSocketConnection closing;
        synchronized (this.lock) {
            // Invalidates connect attempts that are still in flight.
            this.generation++;
            WebSocketConnection conn = this.socket;
            this.socket = null;
            closing = conn;
        }
        // The engine is closed only when a socket was detached and is not already CLOSED, using
        // code 1000, the normal-closure code of the WebSocket protocol.
        if (closing == null || closing.getReadyState() != ReadyState.CLOSED) {
            if (closing != null) {
                closing.close(1000, "");
            }
        }
    }

    public final void connect(String token) {
        Timber.i("try to connect websocket %s, %s", Thread.currentThread().getName(), this.cloudOnly ? "CLOUD" : "LOCAL");
        connecting = true;
        AuthProvider provider = BaseApiClient.authProvider;
        String url;
        // A session provider, when present, supplies the base URL; otherwise the stored cloud or
        // local URL from device settings is used, in the same order as getAuthToken().
        if (provider != null) {
            url = provider.getBaseUrl(this.cloudOnly ? ClientMode.CLOUD : ClientMode.LOCAL);
        } else if (this.cloudOnly) {
            url = SslSocketFactoryProvider.deviceSettings.getUserServerUrl();
        } else {
            url = SslSocketFactoryProvider.deviceSettings.getLocalServerUrl();
        }
        this.serverUrl = url;
        int generation;
        // Read under the lock so the snapshot is consistent with the increment in close().
        synchronized (this.lock) {
            generation = this.generation;
        }
        if (this.subscription != null) {
            this.subscription.dispose();
        }
        ConnectWebSocketTask pending = new ConnectWebSocketTask(this, token, url, generation);
        // The task runs on providerThree and its result is delivered on providerOne; keeping the
        // subscription lets the next connect, scheduleConnect or close dispose it.
        this.subscription = Observable.fromCallable(pending).subscribeOn(ProviderHolder.providerThree).observeOn(ProviderHolder.providerOne)
                .subscribe(Functions.emptyConsumer(), Functions.ERROR_CONSUMER);
    }

    public final boolean isConnected() {
        WebSocketConnection conn = this.socket;
        // True only when a connection is published and its underlying socket exists and reports
        // itself connected.
        return conn != null && conn.getSocket() != null && conn.getSocket().isConnected();
    }

    public final String getAuthToken() {
        AuthProvider provider = BaseApiClient.authProvider;
        if (provider != null) {
            return provider.getAuthToken(this.cloudOnly ? ClientMode.CLOUD : ClientMode.LOCAL);
        } else if (this.cloudOnly) {
            return SslSocketFactoryProvider.deviceSettings.getAuthToken();
        } else {
            return SslSocketFactoryProvider.deviceSettings.getAuthTokenLocalServer();
        }
    }

    public final void scheduleConnect() {
        Timber.i("tryToConnectWebSocket", new Object[0]);
        if (this.subscription != null) {
            this.subscription.dispose();
        }
        // After 2000 ms the socket connects again with the current token.
        this.subscription = Observable.timer(2000L, TimeUnit.MILLISECONDS, ProviderHolder.providerTwo)
                .subscribe(tick -> connect(getAuthToken()), Functions.ERROR_CONSUMER);
    }
}
