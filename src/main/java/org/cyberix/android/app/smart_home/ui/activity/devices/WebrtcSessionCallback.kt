/*
 * Runs as a one-argument callback that handles an SDP answer for an OfferSender. invoke always
 * returns Unit.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import app.archive.OfferSender
import app.archive.SdpSessionAnswer
import app.camera2.SdpAnswer
import app.camera3.ActivityActionInvoker

/**
 * Handles the SDP answer of a WebRTC session (kind 2).
 */
internal class WebrtcSessionCallback : (Any?) -> Any? {
    /** Always 2, the SDP answer. */
    val kind: Int
    val owner: Any
    val key: String?
    val payload: Any?
    val option: Any?
    val generation: Int
    /** Holds the success callback for an SDP answer. */
    val handler: Any?

    constructor(
        controller: ActivityActionInvoker,
        offerId: String?,
        sender: OfferSender,
        onOrphan: (() -> Any?)?,
        currentGeneration: Int,
        onSuccess: (Any?) -> Any?
    ) {
        kind = 2
        owner = controller
        key = offerId
        payload = sender
        option = onOrphan
        generation = currentGeneration
        handler = onSuccess
    }

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            else -> {
                val controller = owner as ActivityActionInvoker
                val sender = payload as OfferSender
                @Suppress("UNCHECKED_CAST")
                val onOrphan = option as (() -> Any?)?
                @Suppress("UNCHECKED_CAST")
                val onSuccess = handler as (Any?) -> Any?
                val response = p1 as SdpSessionAnswer

                // The controller's result decides whether the answer is still wanted; false sends
                // it to the orphan branch.
                if (!(controller.invoke() as Boolean)) {
                    // Ответ больше никому не нужен — закрываем его сессию.
                    timber.log.Timber.i("%s sdp answer is an orphan, closing its session", key)
                    val sessionId = response.sessionCloseUrl
                    // An empty sessionCloseUrl means there is no session to close, so only
                    // onOrphan runs.
                    if (sessionId.length != 0) {
                        sender.eventSink.forceClose(sessionId, "orphan")
                    }
                    onOrphan?.invoke()
                } else if (sender.generation.isStale(generation)) {
                    // An answer for an older generation of the sender is dropped without touching
                    // its sessions.
                    timber.log.Timber.i(
                        "%s sdp answer dropped: backend changed (gen %d -> %d)",
                        key,
                        generation,
                        sender.generation.counter.get()
                    )
                    onOrphan?.invoke()
                } else {
                    sender.lastOfferId = response.streamId
                    val tracker = sender.eventSink.tracker
                    val closeUrl = response.sessionCloseUrl.takeIf { it.length > 0 }
                    if (closeUrl != null) {
                        // Both sets change under tracker.lock, so code holding that lock never
                        // sees the id in both sets or in neither.
                        synchronized(tracker.lock) {
                            tracker.acceptedIds.add(closeUrl)
                            tracker.pendingIds.remove(closeUrl)
                        }
                    }
                    timber.log.Timber.i("WebrtcTest. Start stream with id <%s>", sender.lastOfferId)
                    try {
                        onSuccess(SdpAnswer(response.sdp))
                    } finally {
                        // onOrphan runs after onSuccess even if onSuccess throws, so in every
                        // branch it runs once when present.
                        if (onOrphan != null) {
                            onOrphan()
                        }
                    }
                }
            }
        }
        return Unit
    }
}
