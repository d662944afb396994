/*
 * Implements one suspend function object whose work is picked by kind. Kind 0 drains a
 * SocketMessageRouter's channel into its write-through holder. Kind 1 runs a producer coroutine
 * into a channel and forwards it to a collector. Kind 2 decides whether to bind the session
 * lifecycle service, and binds it if so. Kind 3 emits a store's first read state and then follows
 * its updates. Any other kind queues an update for a store's actor and waits for it to be
 * acknowledged. The secondary constructors fix kind and fill owner, stateA and stateB, which
 * invoke later casts back, so each kind needs its matching constructor.
 */
package app.session3

import timber.log.Timber
import android.content.Context
import android.content.Intent
import android.os.Messenger
import android.os.Process
import android.util.Log
import app.shared.SlotHolder
import com.google.firebase.sessions.SessionLifecycleService
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.withContext
import org.cyberix.android.iotapi.entity.camera.CallbackAdapter

/**
 * Suspend block shared by several call sites; [kind] selects the body that runs.
 */
class LifecycleBindingSuspendLambda(
    val owner: Any?,
    val kind: Int,
) : suspend (Any?) -> Any? {
    /**
     * Meaning depends on kind: the collector for kind 1, the background dispatcher for kind 2 and
     * the store for kind 4; it stays null for kinds built through the primary constructor.
     */
    var stateA: Any? = null
    /**
     * Only set for kind 2, where it holds the sessions object whose settings and app are read.
     */
    var stateB: Any? = null

    constructor(collector: FlowCollector<*>, channelFlow: mh.e_2) : this(channelFlow, 1) {
        stateA = collector
    }

    /**
     * owner becomes the binder and kind becomes 2; invoke reads all three values back through
     * casts.
     */
    constructor(
        sessions: pc.l_2,
        backgroundDispatcher: CoroutineContext,
        lifecycleServiceBinder: pc.o0_2,
    ) : this(lifecycleServiceBinder, 2) {
        stateB = sessions
        stateA = backgroundDispatcher
    }

    constructor(store: y0.y_2, transform: suspend (Any?) -> Any?) : this(transform, 4) {
        stateA = store
    }

    /**
     * Returns Unit for kinds 0 to 3 and the acknowledged value for any other kind; if owner or a
     * state field does not match what the kind expects, a cast throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(receiver: Any?): Any? {
        return when (kind) {
            0 -> {
                // Drains socket messages and writes each one through to the repositories
                val router = owner as SocketMessageRouter
                // hasNext suspends until a message arrives and returns false once the channel is
                // closed, so this loop keeps draining until then.
                val iterator = router.channel.iterator()
                while (iterator.hasNext()) {
                    val message = iterator.next()
                    // A failing message is logged with its type and skipped, so one bad message
                    // does not end the drain loop.
                    try {
                        router.writeThrough.process(message)
                    } catch (e: Exception) {
                        Timber.w(e, "write-through failed: %s", message.type)
                    }
                }
                Unit
            }
            1 -> {
                val collector = stateA as FlowCollector<Any?>
                val channelFlow = owner as mh.e_2
                val context = channelFlow.a
                val capacity = channelFlow.b
                // -3 (optional channel) falls back to the default buffered capacity (-2)
                val produceCapacity = if (capacity == -3) -2 else capacity
                val channel = Channel<Any?>(produceCapacity, channelFlow.c)
                // The producer runs in the receiving scope's context combined with channelFlow.a
                // and writes into the channel built above.
                val producer = kh.r_2((receiver as CoroutineScope).newCoroutineContext(context), channel)
                // ATOMIC start keeps cancellation that comes before the producer starts from
                // skipping its body.
                producer.g0(CoroutineStart.ATOMIC, producer, km.r_2(channelFlow, null, 1))
                // emitAll forwards every element to the collector and returns once the channel is
                // closed.
                collector.emitAll(producer)
                Unit
            }
            2 -> {
                val sessions = stateB as pc.l_2
                val settings = sessions.b
                val subscribers = qc.c_2.a.b() as Map<*, *>
                // Listening only starts when at least one subscriber value reports true from
                // a.f(); an empty map counts as none.
                if (subscribers.values.none { (it as lb.l_2).a.f() }) {
                    Log.d("FirebaseSessions", "No Sessions subscribers. Not listening to lifecycle events.")
                    return Unit
                }
                settings.b()
                // The first non-null of the two settings lookups wins, and when both are null the
                // SDK counts as enabled.
                val enabled = settings.a.v() ?: settings.b.a() ?: true
                if (!enabled) {
                    Log.d("FirebaseSessions", "Sessions SDK disabled. Not listening to lifecycle events.")
                } else {
                    val backgroundDispatcher = stateA as CoroutineContext
                    val client = SlotHolder()
                    client.first = backgroundDispatcher
                    // The deque is bounded at 20 elements.
                    client.third = LinkedBlockingDeque<Any>(20)
                    client.fourth = ij.d_2(1, client)
                    val binder = owner as pc.o0_2
                    // Create the Messenger that receives callbacks from the service
                    val messenger = Messenger(pc.l0(backgroundDispatcher))
                    val serviceConnection = client.fourth as ij.d_2
                    val binderImpl = binder as pc.p0_2
                    val binderApp = binderImpl.a
                    binderApp.a()
                    val applicationContext = binderApp.a.applicationContext
                    // Create the intent used to bind to the service
                    val intent = Intent(applicationContext, SessionLifecycleService::class.java)
                    Log.d("LifecycleServiceBinder", "Binding service to application.")
                    // The action carries this process id as a string, for example 1234 becomes
                    // "1234", and the package is limited to this app.
                    intent.setAction(Process.myPid().toString())
                    intent.putExtra("ClientCallbackMessenger", messenger)
                    intent.setPackage(applicationContext.packageName)
                    // Bind to the service
                    val success: Boolean = try {
                        applicationContext.bindService(
                            intent,
                            serviceConnection,
                            Context.BIND_IMPORTANT or Context.BIND_AUTO_CREATE
                        )
                    } catch (e: SecurityException) {
                        Log.w(
                            "LifecycleServiceBinder",
                            "Failed to bind session lifecycle service to application.",
                            e
                        )
                        false
                    }
                    // On failure the connection is unbound anyway; an IllegalArgumentException
                    // from unbinding is only logged, and the client is still published below.
                    if (!success) {
                        try {
                            applicationContext.unbindService(serviceConnection)
                        } catch (e: IllegalArgumentException) {
                            Log.w(
                                "LifecycleServiceBinder",
                                "Session lifecycle service binding failed.",
                                e
                            )
                        }
                        Log.i(
                            "LifecycleServiceBinder",
                            "Session lifecycle service binding failed."
                        )
                    }
                    // The client is stored whether or not binding succeeded, and the pending flag
                    // is cleared before sendEvent(1), so that event is sent once from here.
                    pc.q0_2.c = client
                    // Deliver a foreground event that arrived before the client existed
                    if (pc.q0_2.b) {
                        pc.q0_2.b = false
                        client.sendEvent(1)
                    }
                    val firebaseApp = sessions.a
                    val listener = CallbackAdapter(11)
                    firebaseApp.a()
                    // The listener is only added after binding was tried; with no subscribers or a
                    // disabled SDK nothing is added.
                    firebaseApp.j.add(listener)
                }
                Unit
            }
            3 -> {
                val store = owner as y0.y_2
                val collector = receiver as FlowCollector<Any?>
                // The first state is read inside store.c's coroutine context before anything is
                // emitted.
                val state = withContext(
                    store.c.coroutineContext,
                    y0.l_2(store, null, 2) as suspend CoroutineScope.() -> Any?
                ) as y0.r0_2
                // Only a y0.c_2 state emits its value b. y0.s0_2 and y0.k0_2 throw, y0.i0_2 ends
                // collection without emitting, and any other state goes on to the update flow
                // without a first emission.
                if (state is y0.c_2) {
                    collector.emit(state.b)
                } else {
                    if (state is y0.s0_2) {
                        throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    }
                    if (state is y0.k0_2) {
                        throw state.b
                    }
                    if (state is y0.i0_2) {
                        return Unit
                    }
                }
                // Later updates come from store.h.a, passed through the reader, a filter and a
                // mapping seeded with the first state, and finish with the store's completion
                // block.
                val stateFlow = store.h.a
                val reader = y0.l_2(store, null, 0)
                val readerFlow = b6.b_2(reader, 27, stateFlow)
                val filter = rc.b_2(2, null, 1)
                val filtered = lh.t_2(readerFlow, 0, filter)
                val stateMapper = b1.m_2(state, null, 2)
                val mapped = b6.b_2(filtered, 29, stateMapper)
                val wrapped = u5.f_2(mapped)
                val completion = y0.m_2(store, null)
                val flow = lh.l_2(wrapped, completion)
                // A collector of type lh.q0_2 makes the call throw its a instead of collecting.
                if (collector is lh.q0_2) {
                    throw collector.a
                }
                flow.o(collector)
                Unit
            }
            else -> {
                val store = stateA as y0.y_2
                val scope = receiver as CoroutineScope
                // The caller suspends on this deferred until the actor completes it, and its value
                // is what invoke returns.
                val ack = CompletableDeferred<Any?>()
                val current = store.h.b()
                val update = y0.j0(owner as suspend (Any?) -> Any?, ack, current, scope.coroutineContext)
                val actor = store.l
                // trySend never suspends. A closed channel rethrows its close cause, or a new
                // exception when it closed normally, and any other failure trips the check below.
                val result = (actor.third as Channel<Any?>).trySend(update)
                if (result.isClosed) {
                    throw result.exceptionOrNull() ?: d9.b_2("Channel was closed normally")
                }
                check(result.isSuccess)
                // Start the consumer only for the first queued message
                if (((actor.fourth as u5.f_2).a as AtomicInteger).getAndIncrement() == 0) {
                    (actor.first as CoroutineScope).launch(
                        block = km.r_2(actor, null, 11) as suspend CoroutineScope.() -> Unit
                    )
                }
                ack.await()
            }
        }
    }
}
