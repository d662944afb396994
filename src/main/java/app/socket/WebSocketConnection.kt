/*
 * Runs one client WebSocket connection for a DefaultWebSocketManager. connect starts a thread that
 * executes run. run opens a plain or TLS socket, writes the HTTP upgrade request from
 * sendHandshake, starts readThread, then feeds every received chunk to engine until the connection
 * closes. The onOpen, onClose, onError and onMessage callbacks act only while this instance is
 * client.socket, so a replaced connection cannot change the manager's state. onOpen starts a
 * periodic check, performed by pingOrTimeout, that onClose stops under lock.
 */
package app.socket

import timber.log.Timber

import consumer.TokenRefreshConsumer
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.InvocationTargetException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.Socket
import java.net.URI
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.util.Collections
import java.util.HashMap
import java.util.TreeMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import javax.net.SocketFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLException
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import mapping.TokenResponseMapper
import mf.e0_2
import mf.f0_2
import org.cyberix.android.iotapi.net.RetryBackoffPolicy
import org.cyberix.android.iotapi.net.messages.BaseSocketMessage
import org.cyberix.android.iotapi.net.messages.NetworkMessage
import org.cyberix.android.iotapi.net.messages.NetworkMessageLocalServer
import org.cyberix.android.iotapi.net.messages.SocketSource
import ssdp.SsdpDiscovery

@Suppress("TooManyFunctions", "StringLiteralDuplication", "LargeClass")
class WebSocketConnection(
    private val client: WebSocketManager,
    uri: URI,
    headers: HashMap<String, String>
) : Runnable, bq.a_2 {
    private val logger = zq.b_2.e(WebSocketConnection::class.java)
    /**
     * Both the initial delay and the period of the connection-lost check, in nanoseconds. The
     * default is 60 s, and zero or less turns the check off in onOpen.
     */
    var connectionLostTimeout = TimeUnit.SECONDS.toNanos(60)
    private var connectionLostTimerActive = false
    private var pingExecutor: ScheduledExecutorService? = null
    private var pingTask: ScheduledFuture<*>? = null
    /**
     * Guards pingExecutor and pingTask, which onOpen and onClose change from different threads.
     */
    private val lock = Any()
    private var pingFrame: gq.e_2? = null

    /**
     * Milliseconds passed to Socket.connect. It is set to 20000 in init, and zero would mean no
     * limit.
     */
    var connectTimeout: Int = 0

    val uri: URI = uri
    @Volatile var socket: Socket? = null
    var socketFactory: SSLSocketFactory? = null
    val proxy: Proxy = Proxy.NO_PROXY
    /**
     * Keys are case-insensitive, so two headers that differ only in case collapse into one entry,
     * and the value put last wins.
     */
    val headers: TreeMap<String, String> = TreeMap(String.CASE_INSENSITIVE_ORDER)
    private val dnsResolver = ha.e_2(16)

    /**
     * Released in onOpen and also in onClose, so a caller waiting for the open is let go even when
     * the connection closes first. closeLatch is released only in onClose.
     */
    private val openLatch: CountDownLatch = CountDownLatch(1)
    private val closeLatch: CountDownLatch = CountDownLatch(1)

    var readThread: Thread? = null

    private var connectThread: Thread? = null

    val engine: bq.b_2
    var outputStream: OutputStream? = null

    init {
        this.headers.putAll(headers)
        connectTimeout = 20000
        engine = bq.b_2(
            this,
            op.f_2(Int.MAX_VALUE, Collections.emptyList(), Collections.singletonList(iq.b_2()))
        )
    }

    fun onOpen(handshake: hq.c_2) {
        synchronized(lock) {
            if (connectionLostTimeout <= 0L) {
                logger.f("Connection lost timer deactivated")
            } else {
                logger.f("Connection lost timer started")
                connectionLostTimerActive = true
                startConnectionLostTimer()
            }
        }
        handshake as hq.b_2
        // A connection that opens after the manager moved on to another socket is closed straight
        // away and reports no event.
        if (this != client.socket) {
            closeConnection()
        } else {
            val isCloud = client.isCloud
            val manager = client as DefaultWebSocketManager
            Timber.i(
                "onOpenedState. websocket connected successfully, %s",
                if (manager.isCloud) "CLOUD" else "LOCAL"
            )
            val disposable = manager.reconnectDisposable
            if (disposable != null) {
                ef.b_2.b(disposable)
            }
            manager.connecting = false
            if (isCloud) {
                // firstConnect goes out with the event and is cleared afterwards, so later open
                // and close events from this class carry false.
                manager.events.G(NetworkMessage(true, manager.firstConnect))
            } else {
                manager.events.G(NetworkMessageLocalServer(true, manager.firstConnect))
            }
            manager.firstConnect = false
        }
        openLatch.countDown()
    }

    fun onClose(reason: String?, code: Int, remote: Boolean) {
        synchronized(lock) {
            // The timer is stopped only if it was started, and cancelConnectionLostTimer also
            // clears both fields.
            if (pingExecutor != null || pingTask != null) {
                connectionLostTimerActive = false
                logger.f("Connection lost timer stopped")
                cancelConnectionLostTimer()
            }
        }
        readThread?.interrupt()
        if (this == client.socket) {
            val isCloud = client.isCloud
            val manager = client as DefaultWebSocketManager
            val log = Timber.Forest
            log.w(
                "onClosedState. websocket connection closed: $code $reason $remote,  " +
                    (if (manager.isCloud) "CLOUD" else "LOCAL")
            )
            // Any result other than REFRESH_TOKEN or RECONNECT triggers nothing more here.
            when (CloseReasonResolver.resolve(reason, code, remote)) {
                CloseAction.REFRESH_TOKEN -> {
                    log.w("WSS_UNAUTHORIZED, tryToUpdateToken %s", if (manager.isCloud) "CLOUD" else "LOCAL")
                    // TokenRefreshCallable gets the manager, a flag that is true for the local
                    // socket, and the current refreshToken. The chain is retried under
                    // RetryBackoffPolicy(3) and ends in TokenRefreshConsumer with the same
                    // manager.
                    val refresh = TokenRefreshCallable(manager, !manager.isCloud, manager.refreshToken)
                    val single = f0_2(refresh).n(wf.e_2.c).d(TokenResponseMapper(25))
                    e0_2(single, RetryBackoffPolicy(3), 3).j(af.b_2.a()).l(TokenRefreshConsumer(8, manager))
                }
                CloseAction.RECONNECT -> {
                    // -1 is also the code run passes to engine.b when socket or handshake setup
                    // fails. In that case SsdpDiscovery.ssdpDiscovered is reset before
                    // reconnecting.
                    if (code == -1) {
                        log.d("onClosedState. setSsdpDiscovered(false)")
                        SsdpDiscovery.ssdpDiscovered = false
                    }
                    manager.reconnect()
                }
                else -> {}
            }
            manager.connecting = false
            // Codes 1000 (normal closure) and 1011 (unexpected server condition) send no down
            // event. Any other code, such as -1 or 1006, reports the socket as down.
            if (code != 1000 && code != 1011) {
                log.w("onClosedState isCloudWebsocket %s", isCloud)
                if (isCloud) {
                    manager.events.G(NetworkMessage(false, manager.firstConnect))
                } else {
                    manager.events.G(NetworkMessageLocalServer(false, manager.firstConnect))
                }
            }
        }
        openLatch.countDown()
        closeLatch.countDown()
    }

    fun onError(ex: Exception) {
        // Errors from a replaced connection are ignored. For the current one the manager
        // reconnects, and the down event always carries false for firstConnect.
        if (this != client.socket) {
            return
        }
        val manager = client as DefaultWebSocketManager
        val events = manager.events
        Timber.e(ex.cause, "WebSocketClient onErrorState")
        manager.reconnect()
        if (manager.isCloud) {
            events.G(NetworkMessage(false, false))
        } else {
            events.G(NetworkMessageLocalServer(false, false))
        }
    }

    fun onMessage(message: String) {
        if (this == client.socket) {
            val manager = client as DefaultWebSocketManager
            val type = br.f_2.R(message).i().r("type").l()
            // For CAMERA_RECORD_DOWNLOAD only the type is passed to Timber.d, not the message
            // body.
            if (type == "CAMERA_RECORD_DOWNLOAD") {
                Timber.d("WebSocket message type=%s", type)
            } else {
                Timber.d(message)
            }
            // Types missing from messageTypes are dropped without an event. If manager.gson.c
            // returns null, the !! below throws NullPointerException.
            val messageClass = DefaultWebSocketManager.messageTypes[type]
            if (messageClass != null) {
                val parsed = manager.gson.c(message, messageClass)
                // Only BaseSocketMessage instances record which socket, cloud or local, they came
                // from.
                if (parsed is BaseSocketMessage) {
                    parsed.source = if (manager.isCloud) SocketSource.CLOUD else SocketSource.LOCAL
                }
                manager.events.F(parsed!!)
            }
        }
    }

    @Throws(eq.e_2::class)
    fun sendHandshake() {
        var path: String? = uri.getRawPath()
        val part2 = uri.getRawQuery()

        if (path == null || path.isEmpty()) {
            path = "/"
        }
        if (part2 != null) {
            path += "?$part2"
        }

        val port = this.port
        val httpHost = "${uri.host}${if (port != 80 && port != 443) ":$port" else ""}"

        val request = hq.a_2()
        if (path != null) {
            request.b = path
        } else {
            throw IllegalArgumentException("http resource descriptor must not be null")
        }
        request.g("Host", httpHost)

        for ((key, value) in headers) {
            request.g(key, value)
        }

        val listener = engine.c
        val draft = engine.f
        request.g("Upgrade", "websocket")
        request.g("Connection", "Upgrade")
        // 16 random bytes from the draft's random source form the Sec-WebSocket-Key nonce. If
        // encoding throws IOException, the header is added with a null value.
        val nonce = ByteArray(16)
        draft.j.nextBytes(nonce)
        var encodedNonce: String? = null
        try {
            encodedNonce = jq.a_2.b(16, nonce)
        } catch (e: IOException) {
        }
        request.g("Sec-WebSocket-Key", encodedNonce)
        request.g("Sec-WebSocket-Version", "13")

        val extensions = StringBuilder()
        for (extension in draft.d) {
            extension as fq.a_2
        }
        if (extensions.isNotEmpty()) {
            request.g("Sec-WebSocket-Extensions", extensions.toString())
        }

        val protocols = StringBuilder()
        // One SmartHome token is written per entry in draft.f, joined by commas. With an empty
        // list no Sec-WebSocket-Protocol header is sent.
        for (protocol in draft.f) {
            protocol as iq.b_2
            if (protocols.isNotEmpty()) {
                protocols.append(", ")
            }
            protocols.append("SmartHome")
        }
        if (protocols.isNotEmpty()) {
            request.g("Sec-WebSocket-Protocol", protocols.toString())
        }

        engine.i = request
        try {
            listener.javaClass
        } catch (e: eq.c_2) {
            throw eq.e_2("Handshake data rejected by client.")
        } catch (e: RuntimeException) {
            engine.a.g("Exception in startHandshake", e)
            listener.onError(e)
            throw eq.e_2("rejected because of $e")
        }

        // Serializes the client handshake request and writes it to the engine
        val handshake = engine.i
        // The request is the line GET path HTTP/1.1, then one Name: value line per header in the
        // TreeMap's key order, each ending in CRLF. A final empty line ends the header block.
        val builder = StringBuilder(100)
        if (handshake == null) {
            throw IllegalArgumentException("unknown role")
        }
        builder.append("GET ")
        builder.append(handshake.b)
        builder.append(" HTTP/1.1")
        builder.append("\r\n")
        @Suppress("UNCHECKED_CAST")
        for (name in Collections.unmodifiableSet((handshake.a as TreeMap<String, String>).keys)) {
            val value = handshake.a(name)
            builder.append(name)
            builder.append(": ")
            builder.append(value)
            builder.append("\r\n")
        }
        val text = builder.append("\r\n").toString()
        // The text is encoded as US-ASCII, so any character outside it becomes a question mark.
        val bytes = text.toByteArray(StandardCharsets.US_ASCII)
        val buffer = ByteBuffer.allocate(bytes.size)
        buffer.put(bytes)
        (buffer as Buffer).flip()
        engine.i(Collections.singletonList(buffer))
    }

    /**
     * Returns the port of [uri], or the default port of its scheme when none is set.
     */
    val port: Int
        get() {
            var port = uri.port

            if (port == -1) {
                val scheme = uri.scheme
                if ("wss" == scheme) {
                    return 443
                } else if ("ws" == scheme) {
                    return 80
                } else {
                    // Schemes other than ws and wss, such as http, throw only when the URI has no
                    // explicit port.
                    throw IllegalArgumentException("unknown scheme: $scheme")
                }
            }

            return port
        }

    /**
     * Starts a background thread that connects to the URI specified when constructing this object
     * and reads from the connection.
     */
    fun connect() {
        // A second call throws while connectThread is set. run clears it only after its read loop
        // ends, not when setup fails and run returns early.
        if (connectThread != null) {
            throw IllegalStateException("WebSocketClient objects are not reuseable")
        }
        connectThread = Thread(this)
        (connectThread as Thread).name = "WebSocketConnectReadThread-" + (connectThread as Thread).id
        (connectThread as Thread).start()
    }

    fun closeConnection() {
        // Closes through engine with code 1000 first, then interrupts both threads and closes the
        // socket. An IOException on close is printed and not rethrown.
        engine.a("", 1000, false)
        connectThread?.interrupt()
        readThread?.interrupt()
        try {
            socket?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun run() {
        val input: InputStream
        try {
            val socket: Socket
            val out: OutputStream

            val factory: SocketFactory? = socketFactory
            // With socketFactory set, a new socket comes from it and is used without wrapping.
            // With no socket, a plain Socket with NO_PROXY is made and marked for TLS wrapping. An
            // existing socket is reused unless it is closed, in which case IOException sends run
            // down the error path.
            val linked = if (factory != null) {
                this.socket = factory.createSocket()
                false
            } else if (this.socket == null) {
                this.socket = Socket(proxy)
                true
            } else {
                if (this.socket!!.isClosed) {
                    throw IOException()
                }
                false
            }

            socket = this.socket!!
            socket.tcpNoDelay = false
            socket.reuseAddress = false

            // connectTimeout bounds only the TCP connect, not the host lookup by getByName.
            if (!socket.isConnected) {
                val addr = InetAddress.getByName(uri.host)
                val port = this.port
                val httpAddress = InetSocketAddress(addr, port)

                socket.connect(httpAddress, connectTimeout)
            }

            // Only the plain socket made above is wrapped for wss. The wrapper uses a TLSv1.2
            // context with default key and trust managers and closes the underlying socket along
            // with itself.
            if (linked && "wss" == uri.scheme) {
                val sslContext = SSLContext.getInstance("TLSv1.2")
                sslContext.init(null, null, null)
                this.socket = sslContext.socketFactory.createSocket(this.socket, uri.host, port, true)
            }

            val socket2 = this.socket
            // Endpoint identification set to HTTPS makes the TLS handshake check the server
            // certificate against the host name.
            if (socket2 is SSLSocket) {
                val sslParameters = socket2.sslParameters
                sslParameters.setEndpointIdentificationAlgorithm("HTTPS")
                socket2.sslParameters = sslParameters
            }

            input = this.socket!!.getInputStream()
            out = this.socket!!.getOutputStream()

            outputStream = out

            sendHandshake()
        } catch (e: Exception) {
            onError(e)
            engine.b(e.message, -1, false)
            return
        } catch (error: InternalError) {
            val cause = error.cause
            if (cause is InvocationTargetException) {
                val targetCause = cause.cause
                if (targetCause is IOException) {
                    onError(targetCause)
                    engine.b(targetCause.message, -1, false)
                    return
                }
            }

            throw error
        }

        readThread = Thread(androidx.lifecycle.c0_2(this, this))
        readThread?.start()

        // Reads up to 16384 bytes at a time until engine reaches CLOSING or CLOSED or the stream
        // hits end of input. Each chunk is wrapped with its exact length, so a 300-byte read
        // passes 300 bytes.
        val buff = ByteArray(16384)
        try {
            while (engine.e != dq.d_2.CLOSING && engine.e != dq.d_2.CLOSED) {
                val readBytes = input.read(buff)
                if (readBytes == -1) {
                    break
                }
                engine.c(ByteBuffer.wrap(buff, 0, readBytes))
            }
            engine.e()
        } catch (e: IOException) {
            if (e is SSLException) {
                onError(e)
            }
            engine.e()
        } catch (e: RuntimeException) {
            onError(e)
            engine.b(e.message, 1006, false)
        }
        connectThread = null
    }

    fun startConnectionLostTimer() {
        // Cancelling first means repeated calls leave exactly one executor and task.
        cancelConnectionLostTimer()
        pingExecutor = Executors.newSingleThreadScheduledExecutor(jq.c_2())
        // The first check comes one full period after start, e.g. after 60 s with the default,
        // then every 60 s.
        pingTask = pingExecutor?.scheduleAtFixedRate(
            ag.a_2(this),
            connectionLostTimeout,
            connectionLostTimeout,
            TimeUnit.NANOSECONDS
        )
    }

    fun cancelConnectionLostTimer() {
        // shutdownNow interrupts a check that is running, which cancel(false) alone would not do.
        pingExecutor?.shutdownNow()
        pingExecutor = null
        pingTask?.cancel(false)
        pingTask = null
    }

    companion object {

        /**
         * Closes [webSocket] when its last pong is older than [minimumPongTime], otherwise pings it if it is open.
         */
        @JvmStatic
        fun pingOrTimeout(connection: WebSocketConnection, webSocket: bq.a_2?, minimumPongTime: Long) {
            val logger = connection.logger
            // Null and any other type are ignored.
            if (webSocket !is bq.b_2) {
                return
            }
            if (webSocket.m < minimumPongTime) {
                logger.c(webSocket, "Closing connection due to no pong received: {}")
                webSocket.b(
                    "The connection was closed because the other endpoint did not respond with a pong in time. For more information " +
                        "check: https://github.com/TooTallNate/Java-WebSocket/wiki/Lost-connection-detection",
                    1006,
                    false
                )
                return
            }
            if (webSocket.e == dq.d_2.OPEN) {
                val listener = webSocket.c
                // One ping frame is made per connection on first use and reused for every later
                // ping.
                if (listener.pingFrame == null) {
                    listener.pingFrame = gq.e_2()
                }
                webSocket.h(
                    listener.pingFrame
                        ?: throw NullPointerException("onPreparePing(WebSocket) returned null. PingFrame to sent can't be null.")
                )
                return
            }
            // A connection that is not closed for a late pong and not OPEN, such as one in CLOSING
            // or CLOSED, gets no ping.
            logger.c(webSocket, "Trying to ping a non open connection: {}")
        }
    }
}
