/*
 * SmartService's local-context controller: it keeps the app's two event sockets connected in step
 * with the network and the resolved context - the cloud's while a cloud session is stored, and the
 * local center's while the app works on a local center's API with its session stored (and the
 * start chain, which owns the local context while it runs, is done). Each socket is a
 * ConnectionController whose sessions ResultSupplier builds (kind 0 the cloud's, 1 the local
 * center's): a MessageRouter over this controller's one MessageDispatcher, through which what a
 * router reports (parsed messages, open and close events) goes into eventFlow, which the service's
 * SocketEventForwarder hands on to the app's EventBus. The house repository and the current-session
 * provider are the ones the service hands in.
 */
package org.cyberix.android.app.smart_home.service

import app.dispatch2.ConnectionController
import app.dispatch2.ReconnectScheduler
import app.dispatch4.ChannelEvent
import app.dispatch4.DisconnectNotifier
import app.dispatch4.MessageDispatcher
import app.dispatch4.ResultSupplier
import app.house.HouseRepository
import app.network2.SslSocketFactoryProvider
import app.session.DeviceRepository
import app.socket.MessageRouter
import app.socket.SocketEventQueue
import app.startup2.StartupBootstrap
import kotlinx.coroutines.flow.MutableSharedFlow
import org.cyberix.android.iotapi.net.BaseApiClient
import org.cyberix.android.iotapi.net.ClientMode
import timber.log.Timber

class LocalContextController(
    val houses: HouseRepository,
    val session: DeviceRepository,
) {
    /** Socket events on their way to the forwarder; a full buffer drops the event (MessageDispatcher logs it). */
    @JvmField
    val eventFlow = MutableSharedFlow<ChannelEvent>(extraBufferCapacity = 256)

    /** The sink of both sockets' routers (SocketEventQueue -> dispatcher -> eventFlow). */
    @JvmField
    val dispatcher = MessageDispatcher(this)

    /** Holds the sockets' pending reconnect checks, keyed by socket. */
    private val reconnects = ReconnectScheduler()
    private var cloud: ConnectionController? = null
    private var local: ConnectionController? = null

    fun init() {
        cloud = socket("cloud", 0)
        local = socket("local", 1)
    }

    fun start() {
        connect()
    }

    /** A network came back: each socket that should be open connects again (or keeps its session). */
    fun onNetworkRestored() {
        connect()
    }

    /** The local context was resolved (BusEvent 2): the local center's socket follows it. */
    fun onLocalContextResolved() {
        connect()
    }

    /**
     * The server connection was lost: each socket with a session reports it (a closed
     * NetworkMessage or NetworkMessageLocalServer) and closes; the next connect opens it again.
     */
    fun onDisconnected() {
        for (socket in listOfNotNull(cloud, local)) {
            (socket.session as DisconnectNotifier?)?.notifyDisconnected()
        }
    }

    fun release() {
        cloud?.close()
        local?.close()
        reconnects.handler.removeCallbacksAndMessages(null)
        reconnects.pending.clear()
    }

    private fun connect() {
        val settings = SslSocketFactoryProvider.deviceSettings
        if (settings.getAuthToken().isNotEmpty()) cloud?.connect() else cloud?.close()
        val localContext = settings.isSlApi() && settings.getAuthTokenLocalServer().isNotEmpty()
        if (!localContext) {
            local?.close()
        } else if (StartupBootstrap.running.get()) {
            Timber.i("local socket waits: startup owns local context resolution")
        } else {
            local?.connect()
        }
    }

    private fun socket(tag: String, kind: Int) = ConnectionController(
        tag,
        ResultSupplier(webSocketSession, this, kind),
        reconnects,
        { serverUrl(kind == 0) },
        false,
    )

    private companion object {
        /** A socket session: a router for the cloud (true) or the local center, over the given sink. */
        val webSocketSession: (Any?, Any?) -> Any = { cloudOnly, sink ->
            DisconnectNotifier(MessageRouter(SocketEventQueue(sink as MessageDispatcher), cloudOnly as Boolean))
        }
    }

    /** The URL a router of this kind connects to (as WebSocketManager.connect resolves it). */
    private fun serverUrl(cloudOnly: Boolean): String? {
        val mode = if (cloudOnly) ClientMode.CLOUD else ClientMode.LOCAL
        BaseApiClient.authProvider?.let { return it.getBaseUrl(mode) }
        val settings = SslSocketFactoryProvider.deviceSettings
        return if (cloudOnly) settings.getUserServerUrl() else settings.getLocalServerUrl()
    }
}
