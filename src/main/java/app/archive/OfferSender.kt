/*
 * Routes playback commands into offer chains and hands each chain's outcome to the caller's
 * callbacks. Live and archive-by-URL commands go straight to sendNewOffer. It reads the generation
 * counter, posts a "new-offer" event and calls scheduleOffer, which wraps the source in a retrying
 * OfferRetrySource and registers the observer with dispatcher. SD archive commands are serialized
 * through sequencer's lock, which hands out one ticket per started task and keeps a single pending
 * slot. The generation snapshot, kind label and optional session travel into both the success and
 * error wrappers.
 */
package app.archive

import app.session.LazyProvider as ConditionProvider
import app.session.DeviceRepository as RetryPolicy
import app.ui.stage.SdOfferTask
import app.camera2.ArchiveByUrl
import app.camera2.ArchiveSd
import app.camera2.Live
import app.camera2.PlaybackCommand
import app.camera2.RequestCounter
import app.camera2.StreamTracker
import app.camera3.ActivityActionInvoker
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import org.cyberix.android.app.smart_home.ui.activity.devices.WebrtcSessionCallback

internal class OfferSender(
    @JvmField
    val generation: RequestCounter,
    val natType: () -> String,
    signalingUrlProvider: ConditionProvider,
) {
    val store: SdpSessionFactory = SdpSessionFactory()

    /** Retry policy applied to every offer chain built by [scheduleOffer]. */
    val policy: RetryPolicy = RetryPolicy(signalingUrlProvider)

    /** Holds the subscriptions of the offer chains started by [scheduleOffer]. */
    val dispatcher: CompositeDisposable = CompositeDisposable()

    /** Hands out tickets for SD archive offers, one offer at a time. */
    @JvmField
    val sequencer: StreamTracker = StreamTracker()

    /** The server sessions of the answered offers; a new offer closes them ("new-offer"). */
    val eventSink: StreamSessions = StreamSessions(RetryPolicy(5))

    // Written and read from different threads.
    @Volatile
    @JvmField
    var lastOfferId: String = ""

    /** The stream of the last accepted answer, under the name the camera players read it by. */
    val streamId: String
        get() = lastOfferId

    /**
     * Builds the live offer from [offerSignal] and sends it; the outcome is passed to [onSuccess] or [onError].
     */
    fun sendNewOffer(
        offerSignal: () -> Any,
        invoker: ActivityActionInvoker,
        onSuccess: (SdpSessionAnswer) -> Any,
        onError: (Throwable) -> Any,
    ) {
        // Read before the offer is built, so the value is the generation at the moment the request
        // starts.
        val generationSnapshot = generation.counter.get()
        // Throws ClassCastException if the supplied lambda returns anything else.
        val observable = offerSignal.invoke() as Observable<*>
        eventSink.closeAccepted("new-offer")
        // Both live and archive-by-URL commands are labelled "live" and carry no session.
        scheduleOffer(observable, generationSnapshot, "live", invoker, onSuccess, onError, null, ConditionProvider(20))
    }

    /**
     * Dispatches an offer for [command]. SD archive offers go through [sequencer]: while one holds it,
     * a new request replaces the waiting one instead of starting.
     */
    fun sendOffer(
        command: PlaybackCommand,
        invoker: ActivityActionInvoker,
        onSuccess: (SdpSessionAnswer) -> Any,
        onError: (Throwable) -> Any,
    ) {
        when (command) {
            is Live -> sendNewOffer(SdpRequestAction(this, command, 0), invoker, onSuccess, onError)
            is ArchiveByUrl -> sendNewOffer(SdpRequestAction(this, command, 1), invoker, onSuccess, onError)
            is ArchiveSd -> {
                val sequencer = this.sequencer
                val task = SdOfferTask(this, command, invoker, onSuccess, onError)
                val ticket = synchronized(sequencer.lock) {
                    if (sequencer.active) {
                        // Only one waiting task is kept, so a newer request overwrites any task
                        // already in this slot.
                        sequencer.listener = task
                        // Because synchronized is inline, this return leaves sendOffer itself and
                        // not just the lock block.
                        return
                    }
                    sequencer.active = true
                    // Tickets increase by one per started task: with sequence 4 this task gets
                    // 4, 5 is left for the next one, and startedAt records 4.
                    val next = sequencer.sequence
                    sequencer.sequence = next + 1L
                    sequencer.startedAt = next
                    next
                }
                // Runs after the lock is released, so the task's work never holds sequencer.lock.
                task.invoke(ticket)
            }
        }
    }

    /**
     * Subscribes to [source] with retries driven by [policy] and delivers the outcome to [onSuccess] or [onError].
     */
    fun scheduleOffer(
        source: Observable<*>,
        generation: Int,
        kind: String,
        invoker: ActivityActionInvoker,
        onSuccess: (SdpSessionAnswer) -> Any,
        onError: (Throwable) -> Any,
        sid: (() -> Any?)? = null,
        plannedAt: () -> Any?,
    ) {
        val subscribed = source.subscribeOn(Schedulers.io())
        // OfferRetrySource receives the prepared source, the shared policy and plannedAt,
        // and builds fresh retry counters on every call.
        val offer = Observable.defer(OfferRetrySource(subscribed, policy, plannedAt)).observeOn(AndroidSchedulers.mainThread())
        // Mode 0 of ProgressListener wraps the success callback and mode 1 wraps the error
        // callback; both get the same generation, kind and sid.
        val observer = LambdaObserver<Any?>(
            ProgressListener(
                // The answer arrives as an SdpAnswer (WebrtcSessionCallback), which the callers'
                // answer handlers read.
                @Suppress("UNCHECKED_CAST")
                WebrtcSessionCallback(invoker, kind, this, sid, generation, onSuccess as (Any?) -> Any?),
                0,
            ),
            ProgressListener(
                ArchiveOperation(
                    this,
                    generation,
                    kind,
                    sid,
                    onError,
                ),
                1,
            ),
            Functions.EMPTY_ACTION,
            Functions.emptyConsumer(),
        )
        dispatcher.add(observer)
        offer.doFinally { dispatcher.delete(observer) }.subscribe(observer)
    }
}
