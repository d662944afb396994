/*
 * Callback for the SD ability HTTP call that decides whether a download of a recorded cell may go
 * ahead. As with the archive handler, kind picks between handling the Outcome and handling a
 * Throwable. Accepted moves a live session into PREPARING and starts a stale timeout. A 409
 * removes the stored session entirely and publishes Concurrent. Any other rejection, or an error,
 * is recorded through store.failSession. The progress job for the cell is disposed on every
 * rejection, but on acceptance only when a live session was found.
 */
package app.download

import app.archive.SdDownloadParams
import app.camera2.Accepted
import app.camera2.Concurrent
import app.camera2.Outcome
import app.camera2.PlayerState
import app.camera2.Preparing
import app.camera2.RecordKey
import app.camera2.Rejected
import timber.log.Timber

/** Handles the result of the SD ability HTTP call. */
class AbilityResultHandler(
    private val store: DownloadManager2,
    private val request: SdDownloadParams,
    private val cell: RecordKey,
    // 0 handles the ability response; any other value handles the error.
    private val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val response = p1 as Outcome
                val cameraId = request.cameraId
                val cellKey = cameraId + "_" + (cell.startTime.toString() + "_" + cell.endTime)
                // Only Rejected carries a status; any other non-Accepted outcome reports 0, giving
                // the code "ability_http_0".
                val httpCode = (response as? Rejected)?.httpCode ?: 0
                if (response !is Accepted) {
                    if (httpCode == 409) {
                        // Conflict: drop the stored session and report a concurrent download.
                        val saved = store.sessionStore.findSession(
                            cell.startTime,
                            cell.endTime,
                            cameraId
                        )
                        if (saved != null && !saved.tombstone) {
                            val sessionStore = store.sessionStore
                            val storeKey = saved.cellKey
                            // Load, remove and save run under the store's lock so that a
                            // concurrent write cannot reinstate the entry or lose another change
                            // between the read and the write.
                            synchronized(sessionStore.lock) {
                                val sessions = sessionStore.loadSessions()
                                sessions.remove(storeKey)
                                sessionStore.writeSessions(sessions)
                                // The auto-resume flag for the same key is cleared too, so the
                                // removed session is not picked up again later.
                                sessionStore.prefs.edit().remove("auto_resume_" + storeKey).apply()
                            }
                            // In-memory state and notifier entries are cleared after the persisted
                            // copy, so listeners see the cell as gone.
                            store.removeState(saved.cellKey)
                            store.notifier.dismissDeferred(cameraId, cell)
                            store.notifier.dismissActive(cameraId, cell)
                        }
                        // Concurrent is published even when no live session was found, so callers
                        // always learn about the conflict.
                        store.publish(Concurrent(cameraId, cell))
                    } else {
                        store.failSession(
                            cameraId,
                            cell,
                            null,
                            "ability_http_$httpCode",
                        )
                    }
                    store.disposeProgressJob(cellKey)
                } else {
                    val saved = store.sessionStore.findSession(
                        cell.startTime,
                        cell.endTime,
                        cameraId
                    )
                    // A missing or tombstoned session is left alone, and in that case the progress
                    // job is not disposed here.
                    if (saved != null && !saved.tombstone) {
                        // Ability accepted: start the stale timeout and mark the download as preparing.
                        store.scheduleAfter(saved, store.staleTimeoutMs)
                        store.putState(saved, PlayerState.PREPARING, null)
                        store.publish(Preparing(cameraId, cell))
                        store.notifier.showPreparing(cameraId, cell, store.staleTimeoutMs)
                        store.disposeProgressJob(cellKey)
                    }
                }
            }

            else -> {
                val e = p1 as Throwable
                Timber.e(e, "SD ability failed")
                store.failSession(request.cameraId, cell, e, "ability_error")
            }
        }
    }
}
