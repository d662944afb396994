/*
 * Keeps five untyped fields whose meaning depends on the methods used. connect and close read them
 * as socket session, log tag, factory, retry scheduler and URL supplier, while updateHighlights,
 * bindView and seekTimeline read them as timeline view, live position, range lists or zoom
 * listener. One instance therefore serves one role only, and calling a method of the other role
 * fails on a cast. connect creates, reuses or reconnects the session and schedules retries, and
 * close drops the session so the next connect builds a new one.
 */
package app.dispatch2

import android.os.Handler
import android.view.View
import app.lambda.SwitchLambda as IndexedAction
import app.callbacks2.Producer
import app.camera3.DelayedRunnable
import app.camera3.PinchZoomListener
import app.camera3.TimeRange
import app.dispatch4.DisconnectNotifier
import app.util2.SharedHelpers
import app.dispatch2.ReconnectScheduler as ArchiveSelector
import logging.Logger3
import org.cyberix.android.feature.camera.ui.TimelineView
import org.cyberix.android.iotapi.net.messages.NetworkMessage
import java.util.concurrent.ConcurrentHashMap

/**
 * Контроллер, инкапсулирующий логику выбора и управления сокет-сессией.
 */
class ConnectionController {

    var session: Any? = null
    var owner: Any? = null
    var factory: Any? = null
    var scheduler: Any? = null
    var urlSupplier: Any? = null
    /**
     * In the socket role it makes a retry clear all of the shared scheduler's pending work. In the
     * timeline role it turns on live extension of the last range.
     */
    var cancelAll: Boolean = false
    /**
     * Timeline role: the ruler listeners (tag 0 the archive fragment, any other tag a timeline
     * presenter) that the ruler's touch and live-start callbacks run against. The archive
     * fragment creates the list as callbacks and the archive player adds its presenter to it.
     */
    var sessionFactory: Any? = null
    var callbacks: Any?
        get() = sessionFactory
        set(value) {
            sessionFactory = value
        }
    /** The names the archive fragment sets: view is owner, layoutHelper the ranges, scaleHelper the events. */
    var view: View
        get() = owner as View
        set(value) {
            owner = value
        }
    var layoutHelper: Any?
        get() = scheduler
        set(value) {
            scheduler = value
        }
    var scaleHelper: Any?
        get() = urlSupplier
        set(value) {
            urlSupplier = value
        }
    /**
     * Zoom role: the archive fragment's name for cancelAll, which TouchHandler 1 sets when a gesture
     * starts outside the view; the fragment clears it after a configuration change.
     */
    var isActive: Boolean
        get() = cancelAll
        set(value) {
            cancelAll = value
        }
    /** Zoom role: the lazy drag listener that TouchHandler 1 feeds after the scale detector. */
    var gestureHelper: Any?
        get() = session
        set(value) {
            session = value
        }

    constructor(
        tag: String,
        factory: Producer,
        reconnectScheduler: ArchiveSelector,
        target: Producer, clearAll: Boolean
    ) {
        this.owner = tag
        this.factory = factory
        this.scheduler = reconnectScheduler
        this.urlSupplier = target
        this.cancelAll = clearAll

    }


    constructor() {

    }


    /**
     * session is cleared even when it was already null, and only an existing session is logged and
     * closed.
     */
    fun close() {
        (session as DisconnectNotifier?)?.let {
            Logger3.log.info("<%s> сокет закрыт", owner as String?)
            it.client.close()
        }
        session = null
    }

    /**
     * A null URL never forces a new session, and an equal URL keeps the current one. If the
     * session is on URL A and the supplier now returns B, the old client is closed and the factory
     * builds a fresh session.
     */
    fun connect() {
        val ip = (urlSupplier as Producer).invoke() as String?
        val current = session as DisconnectNotifier?

        if (current != null && ip != null && ip != current.client.serverUrl) {
            close()
        }
        var socketDelegate = session as DisconnectNotifier?
        if (null == socketDelegate) {
            socketDelegate = (factory as Producer).invoke() as DisconnectNotifier
            session = socketDelegate
            Logger3.log.debug("<%s> сокет создан", owner as String?)
        } else if (!socketDelegate.client.isConnected() && !socketDelegate.client.connecting) {
            socketDelegate.client.close()
        }

        Logger3.log.info(
            "<%s> connected %s, connecting %s",
            owner as String?,
            socketDelegate.client.isConnected(),
            socketDelegate.client.connecting
        )
        // An idle client connects to its own server URL, and a connected one re-announces its
        // state when reactivation is enabled. A client that is still connecting gets a delayed
        // retry.
        if (!socketDelegate.client.isConnected() && !socketDelegate.client.connecting) {
            val client = socketDelegate.client
            client.connect(client.getAuthToken())
        } else if (socketDelegate.client.isConnected()) {
            val router = socketDelegate.client
            if (router.reactivationEnabled) {
                val notifier = router.connection
                val message = NetworkMessage(true, router.active)
                notifier.enqueue(message)
            }

        } else {
            val reconnectNetworkTag = scheduler as ArchiveSelector
            // Pending retries are keyed by controller, so cancelAll decides whether every
            // controller's retry is wiped or only this one's.
            if (cancelAll) {
                (reconnectNetworkTag.handler as Handler).removeCallbacksAndMessages(null)
                (reconnectNetworkTag.pending as ConcurrentHashMap<*, *>).clear()
            } else {
                // Если задержка была ранее запущена, уберем ее
                (reconnectNetworkTag.pending as ConcurrentHashMap<Any?, Any?>).remove(this)?.let {
                    (reconnectNetworkTag.handler as Handler).removeCallbacks(it as Runnable)
                }
            }

            val action = IndexedAction(19, this)
            val shortDelay = ScheduledRunnable(reconnectNetworkTag, this, action, 5)

            (reconnectNetworkTag.pending as ConcurrentHashMap<Any?, Any?>)[this] = shortDelay
            // Повторное подключение через 2 секунды
            (reconnectNetworkTag.handler as Handler).postDelayed(shortDelay, 2000L)

        }
    }

    /**
     * When cancelAll is set and a position exists, the last archive range is stretched to that
     * position in a copy. Ranges ending with [1000, 5000] and position 7000 give [1000, 7000],
     * while a position of 4000 or an empty list leaves the ranges unchanged and logs why.
     */
    fun updateHighlights()
    {
        val a: TimelineView = this.owner as TimelineView
        val b = this.session as Long?
        val array = if (this.cancelAll && b != null) {
            if ((this.scheduler as List<*>).isEmpty()) {
                Logger3.log.debug(
                    "Skip live highlight update: archive ranges are empty, livePositionMs=%s",
                    b
                )
                this.scheduler
            } else {
                val last = (this.scheduler as List<*>).last() as TimeRange
                val rangeStart = last.startTime
                val rangeEnd = last.endTime
                if (b > rangeEnd && b > rangeStart) {
                    val sharedHelpers =
                        ArrayList<Any?>(this.scheduler as Collection<*>)
                    sharedHelpers.set(
                        sharedHelpers.lastIndex,
                        TimeRange(rangeStart, b)
                    )

                    sharedHelpers
                } else {
                    Logger3.log.debug(
                        "Skip live highlight update: livePositionMs=%s, lastRangeStart=%s, lastRangeEnd=%s",
                        b,
                        rangeStart,
                        last.endTime
                    )
                    this.scheduler
                }
            }
        } else {
            this.scheduler
        }


        a.archiveRanges = array as List<TimeRange>

        a.eventRanges = this.urlSupplier as List<TimeRange>
    }


    /**
     * Rebinds only for a different view instance. scaleX is clamped to the range 1 to 3, so 0.5
     * becomes 1 and 4 becomes 3, before the bounds are recomputed.
     */
    fun bindView(view2: View) {
        if (owner !== view2) {
            owner = view2
            val zoomListener = scheduler as PinchZoomListener

            zoomListener.view = view2
            zoomListener.scale =
                SharedHelpers.coerceInFloat(view2.scaleX, 1.0f, 3.0f)

            zoomListener.updateBounds()

            view2.post(DelayedRunnable(this, 0))
        }
    }


    /**
     * Animates over 400 ms unless another duration is given.
     */
    fun seekTimeline(timeMs: Long, durationMs: Long = 400) {
        val a: TimelineView = this.owner as TimelineView
        a.animateToTime(timeMs, durationMs)
    }

}
