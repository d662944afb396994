/*
 * Runs as a one-argument callback for two jobs chosen by kind. Kinds 0 and 1 apply an alert-list
 * response or failure to an AlertsLoader, and any other kind handles an SDP answer for an
 * OfferSender. Both constructors reuse the same fields with different meanings, and invoke casts
 * them back by kind, so each instance must come from the matching constructor. invoke always
 * returns Unit.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import app.session.DiscoveryCallback
import cr.ApiResponse
import app.archive.OfferSender
import app.archive.SdpSessionAnswer
import app.camera2.SdpAnswer
import app.camera3.ActivityActionInvoker
import app.smarthome.subtitles.ErrorMapper
import org.cyberix.android.iotapi.entity.alert.AlertType
import org.cyberix.android.iotapi.net.OperationType

/**
 * Handles the results of loading the alert list of [AlertsLoader] (kinds 0 and 1)
 * and the SDP answer of a WebRTC session (kind 2).
 */
class WebrtcSessionCallback : (Any?) -> Any? {
    /**
     * Set to 0 for a response and 1 for a failure by the alert constructor; the SDP constructor
     * always sets 2.
     */
    val kind: Int
    val owner: Any
    val key: String?
    val payload: Any?
    val option: Any?
    val generation: Int
    /**
     * Holds the ErrorMapper for alerts or the success callback for an SDP answer; owner, key,
     * payload and option are reused the same way.
     */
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

    constructor(
        loader: AlertsLoader,
        requestGeneration: Int,
        requestKey: String?,
        value: String?,
        type: AlertType?,
        mapper: ErrorMapper,
        kind: Int
    ) {
        this.kind = kind
        owner = loader
        generation = requestGeneration
        key = requestKey
        payload = value
        option = type
        handler = mapper
    }

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val loader = owner as AlertsLoader
                val mapper = handler as ErrorMapper
                val response = p1 as ApiResponse
                // When isCurrentRequest is false for the generation, key, value and type captured
                // at request time, the response is dropped.
                val isCurrent = loader.isCurrentRequest(generation, key, payload as String?, option as AlertType?)
                val state = loader.state
                if (isCurrent) {
                    // A pending reload takes precedence. The flag is cleared before reload(), and
                    // this result is discarded whether it succeeded or not.
                    if (loader.reloadPending) {
                        loader.reloadPending = false
                        loader.reload()
                    } else if (response.status.isSuccessful()) {
                        // A null body counts as an empty list, so the loader shows no alerts
                        // instead of an error.
                        val alerts = (response.body as List<*>?) ?: emptyList<Any?>()
                        loader.alerts = alerts
                        state.showData(alerts)
                    } else {
                        state.showError(mapper.fromResponse(response, OperationType.LOAD))
                    }
                }
            }
            1 -> {
                val loader = owner as AlertsLoader
                val mapper = handler as ErrorMapper
                // The failure must be non-null, because error!! below throws otherwise.
                val error = p1 as Throwable?
                if (loader.isCurrentRequest(generation, key, payload as String?, option as AlertType?)) {
                    if (loader.reloadPending) {
                        loader.reloadPending = false
                        loader.reload()
                    } else {
                        loader.state.showError(mapper.fromThrowable(error!!, OperationType.LOAD))
                    }
                }
            }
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
                        sender.sessions.i(sessionId, "orphan")
                    }
                    onOrphan?.invoke()
                } else if (sender.generation.isStale(generation)) {
                    // An answer for an older generation of the sender is dropped without touching
                    // its sessions.
                    timber.log.Timber.i(
                        "%s sdp answer dropped: backend changed (gen %d -> %d)",
                        key,
                        generation,
                        sender.generation.current.get()
                    )
                    onOrphan?.invoke()
                } else {
                    sender.lastOfferId = response.streamId
                    val tracker = sender.sessions.c as DiscoveryCallback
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
