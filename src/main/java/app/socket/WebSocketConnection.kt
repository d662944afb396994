/*
 * Runs one client WebSocket connection for a MessageRouter, on Java-WebSocket's WebSocketClient:
 * connect starts its connect and read threads, the draft offers the SmartHome subprotocol, and
 * setConnectionLostTimeout drives the ping and lost-connection check. The onOpen, onClose, onError
 * and onMessage callbacks act only while this instance is client.socket, so a replaced connection
 * cannot change the manager's state.
 */
package app.socket

import timber.log.Timber

import app.network2.SslSocketFactoryProvider
import com.google.gson.JsonParser
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URI
import java.util.HashMap
import org.cyberix.android.iotapi.net.RetryBackoffPolicy
import org.cyberix.android.iotapi.net.messages.BaseSocketMessage
import org.cyberix.android.iotapi.net.messages.NetworkMessage
import org.cyberix.android.iotapi.net.messages.NetworkMessageLocalServer
import org.cyberix.android.iotapi.net.messages.SocketSource
import org.java_websocket.client.WebSocketClient
import org.java_websocket.drafts.Draft_6455
import org.java_websocket.handshake.ServerHandshake
import org.java_websocket.protocols.Protocol

class WebSocketConnection(
    private val client: WebSocketManager,
    uri: URI,
    headers: HashMap<String, String>
) : WebSocketClient(uri, Draft_6455(emptyList(), listOf(Protocol("SmartHome"))), headers, 20000) {

    override fun onOpen(handshake: ServerHandshake) {
        // A connection that opens after the manager moved on to another socket is closed straight
        // away and reports no event.
        if (this != client.socket) {
            close(1000, "")
        } else {
            val isCloud = client.cloudOnly
            val manager = client as MessageRouter
            Timber.i(
                "onOpenedState. websocket connected successfully, %s",
                if (manager.cloudOnly) "CLOUD" else "LOCAL"
            )
            manager.subscription?.dispose()
            manager.connecting = false
            if (isCloud) {
                // firstConnect goes out with the event and is cleared afterwards, so later open
                // and close events from this class carry false.
                manager.connection.enqueue(NetworkMessage(true, manager.firstConnect))
            } else {
                manager.connection.enqueue(NetworkMessageLocalServer(true, manager.firstConnect))
            }
            manager.firstConnect = false
        }
    }

    override fun onClose(code: Int, reason: String?, remote: Boolean) {
        if (this == client.socket) {
            val isCloud = client.cloudOnly
            val manager = client as MessageRouter
            val log = Timber.Forest
            log.w(
                "onClosedState. websocket connection closed: $code $reason $remote,  " +
                    (if (manager.cloudOnly) "CLOUD" else "LOCAL")
            )
            // Any result other than REFRESH_TOKEN or RECONNECT triggers nothing more here.
            when (ReconnectPolicy.resolveAction(reason, code, remote)) {
                ReconnectAction.REFRESH_TOKEN -> {
                    log.w("WSS_UNAUTHORIZED, tryToUpdateToken %s", if (manager.cloudOnly) "CLOUD" else "LOCAL")
                    // PayloadRequestTask gets the manager, a flag that is true for the local
                    // socket, and the token the socket was opened with. The chain is retried under
                    // RetryBackoffPolicy(3) and ends in TokenRefreshObserver's token update with the
                    // same manager.
                    val refresh = PayloadRequestTask(manager, !manager.cloudOnly, manager.accessToken)
                    Observable.fromCallable(refresh).subscribeOn(Schedulers.io())
                        .retryWhen(RetryBackoffPolicy(3) as Function<Observable<Throwable>, ObservableSource<*>>).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(TokenRefreshObserver(manager))
                }
                ReconnectAction.RECONNECT -> {
                    // -1 is the code WebSocketClient closes with when socket or handshake setup
                    // fails. In that case the discovered local server's trust is dropped before
                    // reconnecting.
                    if (code == -1) {
                        log.d("onClosedState. setSsdpDiscovered(false)")
                        SslSocketFactoryProvider.trustAll = false
                    }
                    manager.scheduleConnect()
                }
                else -> {}
            }
            manager.connecting = false
            // Codes 1000 (normal closure) and 1011 (unexpected server condition) send no down
            // event. Any other code, such as -1 or 1006, reports the socket as down.
            if (code != 1000 && code != 1011) {
                log.w("onClosedState isCloudWebsocket %s", isCloud)
                if (isCloud) {
                    manager.connection.enqueue(NetworkMessage(false, manager.firstConnect))
                } else {
                    manager.connection.enqueue(NetworkMessageLocalServer(false, manager.firstConnect))
                }
            }
        }
    }

    override fun onError(ex: Exception) {
        // Errors from a replaced connection are ignored. For the current one the manager
        // reconnects, and the down event always carries false for firstConnect.
        if (this != client.socket) {
            return
        }
        val manager = client as MessageRouter
        val events = manager.connection
        Timber.e(ex.cause, "WebSocketClient onErrorState")
        manager.scheduleConnect()
        if (manager.cloudOnly) {
            events.enqueue(NetworkMessage(false, false))
        } else {
            events.enqueue(NetworkMessageLocalServer(false, false))
        }
    }

    override fun onMessage(message: String) {
        if (this == client.socket) {
            val manager = client as MessageRouter
            val type = JsonParser.parseString(message).asJsonObject.get("type").asString
            // For CAMERA_RECORD_DOWNLOAD only the type is passed to Timber.d, not the message
            // body.
            if (type == "CAMERA_RECORD_DOWNLOAD") {
                Timber.d("WebSocket message type=%s", type)
            } else {
                Timber.d(message)
            }
            // Types missing from the registry are dropped without an event. If manager.gson.fromJson
            // returns null, the !! below throws NullPointerException.
            val messageClass = (MessageRouter.registry as Map<*, *>)[type] as Class<*>?
            if (messageClass != null) {
                val parsed = manager.gson.fromJson(message, messageClass)
                // Only BaseSocketMessage instances record which socket, cloud or local, they came
                // from.
                if (parsed is BaseSocketMessage) {
                    parsed.source = if (manager.cloudOnly) SocketSource.CLOUD else SocketSource.LOCAL
                }
                manager.connection.enqueue(parsed!!)
            }
        }
    }

}
