/*
 * Builds and starts the event WebSocket for a WebSocketManager on a background thread. The base
 * HTTP(S) URL is turned into a ws or wss URI that carries the token in its query. The manager's
 * previous socket is detached and closed. A new WebSocketConnection is then set up with upgrade
 * and auth headers, a TLS socket factory and a 15 second connection-lost timeout. The manager's
 * generation is read under its lock before and after this work, and a close() in between makes the
 * task return false instead of publishing and starting the new connection.
 */
package app.socket;

import java.net.URI;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import timber.log.Timber;
import app.network2.SslSocketFactoryProvider;
import org.cyberix.android.iotapi.net.BaseApiClient;
import org.cyberix.android.iotapi.net.ClientMode;
import org.cyberix.android.iotapi.net.HttpClientConfig;
import org.cyberix.android.iotapi.net.TrustMode;

public final class ConnectWebSocketTask implements Callable<Boolean> {

    public final WebSocketManager manager;
    public final String token;
    public final String url;
    /**
     * Snapshot of manager.generation taken when the task was created; a mismatch later means
     * close() has run since.
     */
    public final int generation;

    public ConnectWebSocketTask(WebSocketManager manager, String token, String url, int generation) {
        this.manager = manager;
        this.token = token;
        this.url = url;
        this.generation = generation;
    }

    @Override
    public final Boolean call() {
        WebSocketManager manager = this.manager;
        String token = this.token;
        String baseUrl = this.url;
        int expectedGeneration = this.generation;
        String scheme;
        String portSuffix;
        if (baseUrl.startsWith("https")) {
            scheme = "wss";
        } else {
            scheme = "ws";
        }
        int port = URI.create(baseUrl).getPort();
        if (port <= 1) {
            portSuffix = "";
        } else {
            portSuffix = ":" + URI.create(baseUrl).getPort();
        }
        URI uri = URI.create(scheme + "://" + URI.create(baseUrl).getHost() + portSuffix + "/api/v1/event_ws?token=" + token);
        Timber.Forest logger = Timber.Forest;
        // The query string carries the token, so it is cut off before logging.
        logger.d("connectWebSocket %s", uri.toString().replaceFirst("\\?.*$", ""));
        WebSocketConnection sock;
        // The old socket is taken out under the lock, so close() on the manager can no longer
        // reach it, and it is closed only after the lock is released.
        synchronized (manager.lock) {
            // close() bumps the generation; give up if that happened since this task was created.
            if (expectedGeneration != manager.generation) {
                logger.i("connect superseded by close, %s", manager.cloudOnly ? "CLOUD" : "LOCAL");
                return false;
            }
            sock = manager.socket;
            manager.socket = null;
        }
        if (sock != null) {
            sock.close();
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Connection", "Upgrade");
        headers.put("Upgrade", "websocket");
        headers.put("Authorization", "Bearer " + token);
        headers.put("Sec-WebSocket-Protocol", "SmartHome");
        WebSocketConnection conn = new WebSocketConnection(manager, uri, headers);
        if (baseUrl.startsWith("https")) {
            // The trust mode for CLOUD or LOCAL picks either the platform's default SSL context or
            // the factory from SslSocketFactoryProvider; a failure to build it escapes call() as
            // IllegalStateException, after the old socket has already been closed.
            TrustMode mode = BaseApiClient.resolveTlsMode(manager.cloudOnly ? ClientMode.CLOUD : ClientMode.LOCAL);
            SSLSocketFactory wsTrust;
            try
            {
                if (mode == TrustMode.SYSTEM_DEFAULT)
                {
                    wsTrust = SSLContext.getDefault().getSocketFactory();
                }
                else
                {
                    wsTrust = SslSocketFactoryProvider.getSocketFactory();
                }
            }
            catch (NoSuchAlgorithmException | KeyManagementException exception)
            {
                throw new IllegalStateException("Cannot initialize TLS policy " + mode, exception);
            }
            conn.setSocketFactory(wsTrust);
        }
        // 15 seconds between pings; a connection with no pong for that long is closed.
        conn.setConnectionLostTimeout(15);
        // Checked again because close() may have run while the connection was being built;
        // connect() is called while still holding the lock, so close() cannot slip in between
        // publishing the socket and starting it.
        synchronized (manager.lock) {
            if (expectedGeneration != manager.generation) {
                Timber.i("connect superseded by close, %s", manager.cloudOnly ? "CLOUD" : "LOCAL");
                return false;
            }
            manager.accessToken = token;
            manager.socket = conn;
            conn.connect();
        }
        return true;
    }
}
