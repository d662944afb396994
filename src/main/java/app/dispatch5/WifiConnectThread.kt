/*
 * Runs a Wi-Fi device provisioning session as an event-driven state machine on its own Android
 * looper thread, talking to the device over a TCP socket channel. Every outcome, whether socket
 * progress, a parsed greeting or a configuration reply, goes through handleEvent, which picks a
 * new phase plus an ordered list of effects and then carries them out. Effects reschedule tasks on
 * this thread's Handler, post progress and error tasks to the view model's main handler, or tear
 * down the socket and its selector registration. The selector thread in selectorGuard shares its
 * selector, lock and condition with registerForReading and removeSelectionListener. The thread
 * must be started first: onLooperPrepared builds the Handler and fires START_CONNECTING, and
 * receiveHello, acceptGreeting and onConfigResponse then carry the handshake forward.
 */
package app.dispatch5

import android.net.Network
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.HandlerThread
import app.config.proto.MessageType
import app.handshake.GreetingVerdicts
import app.logging.Logger3
import app.provisioning.ConfigFailure
import app.provisioning.ConfigReportError
import app.provisioning.ConfigResponseRead
import app.provisioning.ConnectionEffect
import app.provisioning.ConnectionState
import app.provisioning.DelayEffect
import app.provisioning.DeviceRefusedGreetingVerdict
import app.provisioning.DiscoveryReportError
import app.provisioning.GreetingResponseRead
import app.provisioning.MessageKind
import app.provisioning.ProvisioningPhase
import app.provisioning.ProvisioningResult
import app.provisioning.ProvisioningTransition
import app.provisioning.ProvisioningTransitions
import app.provisioning.RejectedConfigVerdict
import app.provisioning.ResendGreetingVerdict
import app.provisioning.TimeoutEffect
import app.provisioning.UnexpectedMessageVerdict
import app.provisioning.UnreadableConfigVerdict
import app.provisioning.UnreadableGreetingVerdict
import app.provisioning.UnsupportedVersionVerdict
import java.io.DataInputStream
import java.io.IOException
import java.net.Inet4Address
import java.net.Socket
import java.nio.channels.ClosedChannelException
import java.nio.channels.SelectableChannel
import java.nio.channels.SelectionKey
import java.nio.channels.SocketChannel
import org.cyberix.iot.protocol.Config
import org.cyberix.iot.protocol.Hello
import org.cyberix.iot.protocol.ProtocolMessage

/**
 * Owns one connection attempt at a time (socket, channel, selection key) and the current phase;
 * the same object is attached to its selection key and passed to every task it posts.
 */
class WifiConnectThread (
    @JvmField
    val context: WifiProvisionViewModel,
    @JvmField
    val wifiManager: WifiManager,
    @JvmField
    val network: Network
) : HandlerThread("ConnectHelper"), ProgressListener {

    // Обработчик сообщений
    var handler: Handler? = null

    // Сокет
    @JvmField
    var address: Inet4Address? = null
    /**
     * Set together with channel; abortConnection closes anything only when address, socket and
     * channel are all non-null, and closeSocket resets both socket and channel to null.
     */
    @JvmField
    var socket: Socket?= null
    @JvmField
    var channel: SocketChannel?= null
    /**
     * Current registration of channel with selectorGuard's selector; receiveHello ignores any
     * other key, and removeSelectionListener cancels this one and clears it.
     */
    @JvmField
    var selectionKey: SelectionKey?= null


    /**
     * Volatile so the value written on one thread is visible to the others.
     */
    @JvmField
    @Volatile var config: Config?= null

    // Приветствие от устройства принято
    var hadConnection = false

    /**
     * Written by receiveHello only when the device sent a HELLO message, and null otherwise;
     * acceptGreeting reads it and fails if it is null.
     */
    @Volatile var hello: Hello?= null

    /**
     * Volatile because handleEvent may run on more than one thread; transitions that keep the
     * phase copy this value back.
     */
    @Volatile var phase: ProvisioningPhase = ProvisioningTransitions.initialPhase

    /**
     * A thread object (it is started and compared with Thread.currentThread()) holding the shared
     * selector, its lock, the cancelPending flag and the cancelDone condition.
     */
    val selectorGuard = SelectorGuard()

    var listener: TaskDispatcher? = null

    /**
     * Posted at once by RETRY_NOW and after a delay by DelayEffect; removed by CANCEL_RETRY,
     * CANCEL_RETRIES and ceaseConnection.
     */
    val retryTask = WifiConnectTask(this, 6)

    /**
     * Posted 30 seconds after START_CONNECTING by TimeoutEffect and removed together with
     * retryTask.
     */
    val timeoutTask = WifiConnectTask(this, 7)

    /**
     * Re-posted by START_PING, which first removes any queued copy so that at most one is pending.
     */
    val pingTask = WifiConnectTask(this, 8)

    /**
     * Only referenced by CANCEL_ABORT, which removes it from this thread's handler.
     */
    val abortTask = WifiConnectTask(this, 0)


    // Функция возвращает обработчик задач
    fun getOrCreateHandler(): Handler {
        // Double-checked creation: the lock is taken only when no handler exists yet, and the
        // field is read again inside it so two callers cannot both create one.
        var localHandler = handler
        if (localHandler == null) {
            synchronized(this) {
                localHandler = handler
                if (localHandler == null)
                    // HandlerThread.getLooper blocks until the started thread has prepared its
                    // looper, so the Handler is bound to this thread's queue.
                    handler = Handler(looper).also { localHandler = it }
            }
        }
        return localHandler!!
    }

    /**
     * Builds a ProvisioningTransition from the event, stores its phase, then runs its effects in
     * list order on the calling thread. Events are compared with equals and effects by identity
     * (===) or type, and the first matching branch wins. An unknown event or verdict throws
     * ExhaustiveError and an unknown effect throws IllegalStateException.
     */
    fun handleEvent(event: ProvisioningResult) {
        // Переход по событию
        val transition =
            when {
                // Drops any pending retry or timeout first, then queues an immediate retry and a
                // 30-second timeout, so a restart never leaves two timeouts queued.
                event == ConnectionState.START_CONNECTING -> {
                    // Соединение
                    ProvisioningTransition(
                        ProvisioningPhase.CONNECTING,
                        listOf(
                            ConnectionEffect.CANCEL_RETRIES,
                            ConnectionEffect.RETRY_NOW,
                            TimeoutEffect()
                        )
                    )
                }

                // IDLE plus ceaseConnection, which stops retries, closes the socket and notifies
                // the main thread.
                event == ConnectionState.CLOSE ->
                    ProvisioningTransition(
                        ProvisioningPhase.IDLE,
                        listOf(ConnectionEffect.CEASE_ATTEMPTS)
                    )
                
                event == ConnectionState.ATTEMPT_STARTED ->
                    ProvisioningTransition(
                        phase,
                        listOf(ConnectionEffect.NOTIFY_ATTEMPT)
                    )

                // Aborts the current socket, then posts retryTask 500 ms later; the phase is
                // unchanged.
                event == ConnectionState.RETRY_SOON ->
                    ProvisioningTransition(
                        phase,
                        listOf(
                            ConnectionEffect.ABORT_CONNECTION,
                            DelayEffect(500L)
                        )
                    )

                // Unlike ABORT_CONNECTION, CLOSE_SOCKET closes whatever socket and channel exist
                // without checking address, and the next retry comes 4000 ms later.
                event == ConnectionState.SOCKET_FAILED ->
                    ProvisioningTransition(
                        phase,
                        listOf(
                            ConnectionEffect.CLOSE_SOCKET,
                            DelayEffect(4000L)
                        )
                    )

                event == ConnectionState.RETRY_LATER ->
                    ProvisioningTransition(
                        phase,
                        listOf(DelayEffect(4000L))
                    )

                // Retries and the timeout are both cancelled before the main thread hears of the
                // connection, so a late timeout cannot fire after it.
                event == ConnectionState.CONNECTED ->
                    ProvisioningTransition(
                        phase,
                        listOf(
                            ConnectionEffect.CANCEL_RETRIES,
                            ConnectionEffect.NOTIFY_CONNECTED
                        )
                    )

                // Removes only retryTask; the 30-second timeout stays queued until a greeting
                // verdict cancels retries.
                event == ConnectionState.GREETING_RECEIVED ->
                    ProvisioningTransition(
                        phase,
                        listOf(ConnectionEffect.CANCEL_RETRY)
                    )

                // The verdict comes from GreetingVerdicts.evaluate in receiveHello; each branch
                // starts with NOTIFY_GREETING_READ except the unreadable one, which only aborts
                // the connection.
                event is GreetingResponseRead -> {
                    val response = event.verdict
                    when {
                        response is UnreadableGreetingVerdict ->
                            ProvisioningTransition(
                                phase,
                                listOf(ConnectionEffect.ABORT_CONNECTION)
                            )

                        // FAILED without closing the socket; the main thread gets the device's own
                        // error text inside a DiscoveryReportError.
                        response is DeviceRefusedGreetingVerdict -> {
                            ProvisioningTransition(
                                ProvisioningPhase.FAILED,
                                listOf(
                                    ConnectionEffect.NOTIFY_GREETING_READ,
                                    ConnectionEffect.CANCEL_RETRIES,
                                    ConnectionEffect.NOTIFY_CONNECTED,
                                    DiscoveryReportError("Device bailed with message: ${response.errorDescription}")
                                )
                            )
                        }

                        // Aborts the socket and then ceases attempts; ceaseConnection calls
                        // abortConnection again, which then logs "skipped" because closeSocket has
                        // already nulled socket and channel.
                        response is UnsupportedVersionVerdict ->
                            ProvisioningTransition(
                                ProvisioningPhase.FAILED,
                                listOf(
                                    ConnectionEffect.NOTIFY_GREETING_READ,
                                    ConnectionEffect.ABORT_CONNECTION,
                                    ConnectionEffect.CEASE_ATTEMPTS,
                                    DiscoveryReportError("Protocol version error")
                                )
                            )

                        // ACCEPT_GREETING runs last, after retries are cancelled, so registering
                        // the channel for reading cannot race a pending retry.
                        response == ConnectionState.GREETING_ACCEPTED ->
                            ProvisioningTransition(
                                ProvisioningPhase.GREETED,
                                listOf(
                                    ConnectionEffect.NOTIFY_GREETING_READ,
                                    ConnectionEffect.CANCEL_RETRIES,
                                    ConnectionEffect.NOTIFY_CONNECTED,
                                    ConnectionEffect.ACCEPT_GREETING
                                )
                            )

                        // Goes back to CONNECTING and drops the socket, and this list posts no new
                        // retryTask.
                        response is ResendGreetingVerdict ->
                            ProvisioningTransition(
                                ProvisioningPhase.CONNECTING,
                                listOf(
                                    ConnectionEffect.NOTIFY_GREETING_READ,
                                    ConnectionEffect.CANCEL_RETRIES,
                                    ConnectionEffect.NOTIFY_CONNECTED,
                                    ConnectionEffect.ABORT_CONNECTION
                                )
                            )

                        else -> throw NoWhenBranchMatchedException()
                    }
                }

                // Starts the ping loop through START_PING while entering CONFIGURING.
                event == ConnectionState.CONFIGURING ->
                    ProvisioningTransition(
                        ProvisioningPhase.CONFIGURING,
                        listOf(ConnectionEffect.START_PING)
                    )

                event == ConnectionState.CONFIG_SENT ->
                    ProvisioningTransition(
                        phase,
                        listOf(ConnectionEffect.NOTIFY_CONFIG_SENT)
                    )

                // The verdict comes from onConfigResponse; rejected and unreadable replies become
                // configError with their text, while an unexpected message kind becomes
                // configFailure.
                event is ConfigResponseRead -> {
                    val response = event.verdict
                    when {
                        response == ConnectionState.CONFIG_ACCEPTED ->
                            ProvisioningTransition(
                                ProvisioningPhase.COMPLETED,
                                listOf(ConnectionEffect.NOTIFY_COMPLETED)
                            )

                        response is RejectedConfigVerdict ->
                            ProvisioningTransitions.configError(
                                response.errorDescription
                            )

                        response is UnreadableConfigVerdict ->
                            ProvisioningTransitions.configError(
                                response.reason
                            )

                        response is UnexpectedMessageVerdict ->
                            ProvisioningTransitions.configFailure(
                                "Unexpected response to configuration"
                            )

                        else -> throw NoWhenBranchMatchedException()
                    }
                }

                event is ConfigFailure ->
                    ProvisioningTransitions.configFailure(event.reason)

                else -> throw NoWhenBranchMatchedException()
            }

        phase = transition.phase


        // Order matters: for example RETRY_SOON must close the old socket before its DelayEffect
        // schedules the next attempt.
        for (effect in transition.effects) {
            when {
                effect === ConnectionEffect.ABORT_CONNECTION ->
                    abortConnection()

                effect === ConnectionEffect.CANCEL_ABORT ->
                    getOrCreateHandler().removeCallbacks(abortTask)

                effect === ConnectionEffect.CANCEL_RETRY ->
                    getOrCreateHandler().removeCallbacks(retryTask)

                effect === ConnectionEffect.CANCEL_RETRIES -> {
                    Logger3.tree.info("Cancelling connection retries")

                    getOrCreateHandler().removeCallbacks(retryTask)
                    getOrCreateHandler().removeCallbacks(timeoutTask)
                }

                effect === ConnectionEffect.CEASE_ATTEMPTS ->
                    ceaseConnection()

                effect === ConnectionEffect.CLOSE_SOCKET ->
                    closeSocket()

                effect === ConnectionEffect.RETRY_NOW ->
                    getOrCreateHandler().post(retryTask)

                effect is DelayEffect ->
                    getOrCreateHandler().postDelayed(retryTask, effect.delayMillis)

                effect is TimeoutEffect ->
                    getOrCreateHandler().postDelayed(timeoutTask, 30000L)

                // Progress notifications run on the UI side through context.mainHandler, never on
                // this thread. The handshake runs on statusSubject (the greeting arrives there, and
                // sendConfig marks it loading), the attempts on errorSubject (startConnectAttempts
                // marks it loading).
                effect === ConnectionEffect.NOTIFY_GREETING_READ ->
                    context.mainHandler.post(RunnableDispatch(context.statusSubject, 1))

                effect === ConnectionEffect.NOTIFY_CONFIG_SENT ->
                    context.mainHandler.post(RunnableDispatch(context.statusSubject, 0))


                effect === ConnectionEffect.NOTIFY_COMPLETED ->
                    context.mainHandler.post(WifiConnectTask(this, 4))


                effect === ConnectionEffect.NOTIFY_CONNECTED ->
                    context.mainHandler.post(WifiConnectTask(this, 3))

                // A failure here, such as a missing hello or a closed channel, is logged and turns
                // into abortConnection instead of escaping handleEvent.
                effect === ConnectionEffect.ACCEPT_GREETING ->
                    try {
                        acceptGreeting()
                    } catch (e: IOException) {
                        val log = Logger3.tree
                        log.tag(WifiConnectThread::class.java.simpleName)
                        log.warn("wifi_adding, acceptGreeting failed " + e.message)
                        abortConnection()
                    }

                effect === ConnectionEffect.NOTIFY_ATTEMPT ->
                    context.mainHandler.post(RunnableDispatch(context.errorSubject, 0))

                effect === ConnectionEffect.START_PING ->
                    // Расшаренный обработчик
                    getOrCreateHandler().let {
                        // Убрать пинг
                        it.removeCallbacks(pingTask)
                        // Добавить пинг
                        it.post( pingTask )
                    }

                // Config errors use ErrorTask kind 1 and discovery errors kind 0, both posted to
                // the main handler.
                effect is ConfigReportError -> {
                    val log = Logger3.tree
                    log.tag(WifiConnectThread::class.java.simpleName)
                    log.warn("wifi_adding config error %s", effect.message)

                    context.mainHandler.post( ErrorTask(this, effect.message, 1 ) )
                }

                effect is DiscoveryReportError ->
                    context.mainHandler.post( ErrorTask(this, effect.message, 0 ) )


                else -> throw IllegalStateException("Необработанное действие сеанса: $effect")
            }
        }
    }

    companion object {
        /** Read by the view model before it sends a connection event; no error is pending. */
        const val NO_ERROR_CODE = 0

        @JvmStatic
        fun mapMessageType(messageType: MessageType?): MessageKind? =
            when (messageType) {
                MessageType.HELLO -> MessageKind.HELLO
                MessageType.CONFIG -> MessageKind.CONFIG
                MessageType.GOODBY -> MessageKind.GOODBY
                else -> null
            }
    }

    /**
     * Регистрирует канал в селекторе на чтение
     */
    @Throws(ClosedChannelException::class)
    fun registerForReading(ops: Int = SelectionKey.OP_READ) {
        // Needs an open channel; with none it throws before the selector lock is taken.
        val channel: SelectableChannel = this.channel ?: throw IllegalStateException("No open descriptor!")

        val guard = selectorGuard
        val selector = guard.selector
        val lock = guard.lock
        // Регистрация под блокировкой потока селектора
        lock.lock()
        val key: SelectionKey
        try {
            // Прервать ожидание селектора
            selector.wakeup()
            // The key carries this object as its attachment so the selector side can find this
            // connection when data arrives.
            key = channel.register(selector, ops, this)
        } finally {
            lock.unlock()
        }
        selectionKey = key
    }

    /**
     * Cancels retries and the timeout, posts task 1 to the main thread, closes the connection,
     * then posts task 5; the main handler runs the two tasks in that order.
     */
    fun ceaseConnection() {
        val log = Logger3.tree
        log.tag(WifiConnectThread::class.java.simpleName)
        log.warn("wifi_adding, close")

        log.tag(WifiConnectThread::class.java.simpleName)
        log.warn("wifi_adding, ceaseAttempts")

        log.info("Cancelling connection retries")

        getOrCreateHandler().removeCallbacks(retryTask)
        getOrCreateHandler().removeCallbacks(timeoutTask)

        context.mainHandler.post( WifiConnectTask(this, 1) )

        abortConnection()
        context.mainHandler.post( WifiConnectTask(this, 5) )
    }

    /**
     * Closes the connection only if address, socket and channel are all set, and just logs
     * otherwise; within this class hadConnection only changes what gets logged here.
     */
    fun abortConnection() {
        val log = Logger3.tree

        if (address != null && socket != null && channel != null) {

            log.tag(WifiConnectThread::class.java.simpleName)
            log.debug("Closing connection")

            if (hadConnection) {

                log.tag(WifiConnectThread::class.java.simpleName)
                log.warn("wifi_adding, abortConnection hadConnection!")
            }

            closeSocket()
        } else {

            log.tag(WifiConnectThread::class.java.simpleName)
            log.debug("wifi_adding, abortConnection skipped")

        }
    }


    /**
     * Works when socket or channel is null. The selection key is cancelled before anything is
     * closed so the selector thread has finished with it first; close errors are swallowed and all
     * fields are reset, so calling it twice is harmless.
     */
    fun closeSocket() {
        removeSelectionListener()

        Logger3.tree.debug("Closing the socket")

        // Попытка закрыть сокет
        socket?.let { try { it.close() } catch (_: IOException) { } }

        // Попытка закрыть канал
        channel?.let { try { it.close() } catch (_: IOException) { } }

        // Сбросить сокет
        socket = null
        // Сбросить канал
        channel = null


        hadConnection = false
    }


    @Throws(IOException::class)
    private fun acceptGreeting() {
        val greeting: Hello? = hello
        if (greeting == null)
            throw IOException("Malformed HELLO message (no contents)")


        Logger3.tree.debug("HELLO message: mac = ${greeting.mac}; name = ${greeting.deviceName}")

        // A channel must be non-blocking before it can be registered with a selector, otherwise
        // register throws IllegalBlockingModeException.
        channel!!.configureBlocking(false)
        registerForReading()
        hadConnection = true

        // The greeting is handed to the main thread only after the channel is registered and
        // hadConnection is set; the wizard sends the device its config when it arrives.
        context.mainHandler.post {
            context.statusSubject.setSuccess(greeting)
        }

    }


    /**
     * Reads the device greeting once the selector reports the channel. The frame is a 4-byte
     * big-endian length followed by that many bytes of a ProtocolMessage. Every outcome is passed
     * to handleEvent as a verdict, and any IOException aborts the connection.
     */
    override fun receiveHello(key: SelectionKey) {
        val log = Logger3.tree

        log.tag(WifiConnectThread::class.java.simpleName)
        log.debug("doReceiveHello")


        // A key from an earlier, already replaced registration is ignored, so a stale selector
        // event cannot read from a new socket.
        if (key != selectionKey) {
            log.tag(WifiConnectThread::class.java.simpleName)
            log.warn("wifi_adding, doReceiveHello: doReceiveHello key not eq selectionKey")

            return
        }

        log.tag(WifiConnectThread::class.java.simpleName)
        log.debug("Descriptor reported an event (on key $selectionKey)")


        try {
            if (!channel!!.isConnected) {

                log.tag(WifiConnectThread::class.java.simpleName)
                log.debug("wifi_adding, channel.finishConnect")

                channel!!.finishConnect()
            }

            // configureBlocking(true) throws while the channel is still registered with a
            // selector, so the key is cancelled first, and removeSelectionListener waits until the
            // selector thread has processed that cancellation.
            removeSelectionListener()

            // Блокирующий канал
            channel!!.configureBlocking(true)

            val sock = socket!!

            // With a 5-second read timeout, a stalled device raises SocketTimeoutException, an
            // IOException, which ends in abortConnection.
            sock.setSoTimeout(5 * 1000)

            log.tag(WifiConnectThread::class.java.simpleName)
            log.debug("doReceiveHello isConnected %s", sock.isConnected)

            if (!sock.isConnected) {
                log.tag(WifiConnectThread::class.java.simpleName)
                log.debug("wifi_adding, socket is not connected")
                return
            }

            // Чтение длины
            val istream = DataInputStream(sock.getInputStream())
            val size = istream.readInt()

            log.tag(WifiConnectThread::class.java.simpleName)
            log.debug("doReceiveHello size %s", size)

            // Если слишком большой
            if (size > 16 * 1024 * 1024) {
                log.tag(WifiConnectThread::class.java.simpleName)
                log.error("Failed to read greeting size (too big: $size)")

                val response = GreetingVerdicts.evaluate(size, -1, null, null, "")
                handleEvent(GreetingResponseRead(response))

                return
            }

            val buffer = ByteArray(size)

            // One read call returns only what has arrived; for example a length of 100 with 60
            // bytes read is passed on as evaluate(100, 60, null, null, "").
            val read: Int = istream.read(buffer)


            if (read != size) {

                log.tag(WifiConnectThread::class.java.simpleName)
                log.warn("wifi_adding, Truncated message")

                val response = GreetingVerdicts.evaluate(size, read, null, null, "")
                handleEvent(GreetingResponseRead(response))

                return
            }

            // Sent before parsing, so retryTask is already removed even if parseFrom then throws.
            handleEvent(ConnectionState.GREETING_RECEIVED)

            // Парсим сообщение
            val message = ProtocolMessage.parseFrom(buffer)

            // Сообщение типа HELLO
            val hasHello = message.type == MessageType.HELLO

            hello = if (hasHello) message.hello else null

            val messageKind = mapMessageType(message.type)

            // The protocol tag is non-null only for a HELLO message; for GOODBY the device's
            // errorDescription goes to the verdict instead.
            val protocolTag = if (hasHello && hello != null) hello!!.magicString else null

            val errorDescription = when {
                message.type == MessageType.GOODBY ->
                    message.goodby.errorDescription
                else -> ""
            }

            val response =
                GreetingVerdicts.evaluate(size, read, messageKind, protocolTag, errorDescription)


            log.tag(WifiConnectThread::class.java.simpleName)
            log.debug("wifi_adding greeting verdict %s",  response)

            handleEvent(GreetingResponseRead(response))

        } catch (e: IOException) {
            val errorLog = Logger3.tree
            errorLog.tag(WifiConnectThread::class.java.simpleName)
            errorLog.warn(
                "wifi_adding, Failed to complete handshake " + e.message
            )

            abortConnection()
            return
        }
    }

    /**
     * Runs on this thread once its looper exists: the selector thread is started, any earlier
     * handler's queued work is dropped, and a fresh Handler is made, which getOrCreateHandler then
     * returns. The session then starts with START_CONNECTING.
     */
    public override fun onLooperPrepared() {
        selectorGuard.start()


        // Удалить обработчики
        handler?.removeCallbacksAndMessages(null)

        // Создание нового
        handler = Handler(looper)
        val log = Logger3.tree
        log.tag(WifiConnectThread::class.java.simpleName)
        log.info("wifi_adding Reattempting connection")

        handleEvent(ConnectionState.START_CONNECTING)
    }

    /**
     * Does nothing when no key is held. The attachment is cleared before cancelling so a late
     * selector event cannot reach this object.
     */
    fun removeSelectionListener() {

        if (selectionKey == null)
            return

        val log = Logger3.tree
        log.tag(WifiConnectThread::class.java.simpleName)
        log.debug("wifi_adding, removeFdListener")

        // Снять регистрацию с дескриптора
        val guard = selectorGuard
        val key = selectionKey!!

        key.attach(null)
        guard.lock.lock()
        try {
            if (guard.selector.isOpen) {
                guard.cancelPending = true
                key.cancel()
                // On the selector thread itself nobody else would clear the flag, so it is cleared
                // at once rather than waited on.
                if (Thread.currentThread() === guard) {
                    // Flushed here at once: until the cancelled key leaves the selector, a new
                    // register of this channel (acceptGreeting) finds it and throws CancelledKeyException.
                    guard.selector.selectNow()
                    guard.cancelPending = false
                } else {
                    // Дождаться, пока поток селектора обработает отмену
                    guard.selector.wakeup()
                    while (guard.cancelPending) {
                        // awaitUninterruptibly releases guard.lock while waiting, so only another
                        // thread holding the lock can set cancelPending to false and signal
                        // cancelDone; interrupts do not end the wait.
                        guard.cancelDone.awaitUninterruptibly()
                    }
                }
            }
        } finally {
            guard.lock.unlock()
        }

        // Сбросить ключ
        selectionKey = null
    }

    /**
     * Classifies the device's reply to the configuration, checking in order size, then read count,
     * then message kind, then custom2. For example size 2000, read 2000, GOODBY and an empty
     * custom2 means success; a non-empty custom2 becomes RejectedConfigVerdict with that text, and
     * any other kind becomes UnexpectedMessageVerdict.
     */
    @JvmName("handleConfigResponse")
    fun onConfigResponse(size: Int, read: Int, messageKind: MessageKind?, custom2: String?) {

        val success = ConnectionState.CONFIG_ACCEPTED

        val result = when {
            size > 16 * 1024 * 1024 -> UnreadableConfigVerdict("Response size exceeded")

            read != size -> UnreadableConfigVerdict("Truncated response to configuration")

            messageKind !== MessageKind.GOODBY ->
                UnexpectedMessageVerdict(messageKind)

            custom2 == null -> {
                UnreadableConfigVerdict("Malformed response to configuration")
            }

            // Пустое описание ошибки означает успех
            custom2.length == 0 -> success

            // Вернуть ошибку
            else -> {
                RejectedConfigVerdict(custom2)
            }
        }

        if (result === success) {

            Logger3.tree.debug(
                "wifi_adding Connection ended without error (presumably goodbye SUCCESS)"
            )

            // Set only on success, before the COMPLETED transition is dispatched.
            context.scanning = true
        }


        handleEvent(ConfigResponseRead(result))
    }

}
