/*
 * Callback that applies one DownloadProgress update to the stored session of a camera cell,
 * identified by cellX and cellY as start and end times. Updates for unknown or tombstoned sessions
 * are ignored. Queued, Running and Deferred copy the session with the matching PlayerState,
 * persist it only if it changed, then update in-memory state and publish an event. Success and
 * Cancelled tear the session down, meaning the scheduled timeout or job, the persisted record, the
 * in-memory state and the notifier entries, and each publishes its terminal event. Failed goes
 * through store.failSession after an optional NoSpace event.
 */
package app.download

import app.camera2.Deferred
import app.camera2.NoSpace
import app.camera2.NoSpaceException
import app.camera2.PlayerException
import app.camera2.PlayerState
import app.camera2.Progress
import app.camera2.Success
import org.cyberix.android.app.smart_home.ui.activity.camera.download.DownloadState

/** Applies a [DownloadProgress] update to the matching download session. */
class DownloadStateHandler(
    private val store: DownloadManager2,
    private val cameraId: String,
    private val cellX: Long,
    private val cellY: Long,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        val progress = p1 as DownloadProgress
        val error = progress.error
        val sessionStore = store.sessionStore
        val notifier = store.notifier
        // No stored session means the update arrived after the session was removed, so it is
        // dropped.
        val saved = sessionStore.findSession(cellX, cellY, cameraId) ?: return
        // A tombstoned session is already being removed; applying progress would bring its state
        // back.
        if (saved.tombstone) return
        val cellKey = saved.cellKey
        val updated = when (progress.state) {
            DownloadState.Queued -> {
                saved.copy(state = PlayerState.QUEUED).let {
                    // saveIfChanged receives both old and new copies, so repeated updates with the
                    // same state need not rewrite storage.
                    store.saveIfChanged(saved, it)
                    it
                }.also { s ->
                    store.putState(s, PlayerState.QUEUED, progress)
                    store.publish(
                        Progress(
                            s.cameraId, s.toRecordKey(), s.state,
                            progress.bytesDownloaded, progress.totalBytes, progress.percent
                        )
                    )
                }
            }

            DownloadState.Running -> {
                saved.copy(state = PlayerState.DOWNLOADING).let {
                    store.saveIfChanged(saved, it)
                    it
                }.also { s ->
                    store.putState(s, PlayerState.DOWNLOADING, progress)
                    store.publish(
                        Progress(
                            s.cameraId, s.toRecordKey(), s.state,
                            progress.bytesDownloaded, progress.totalBytes, progress.percent
                        )
                    )
                }
            }

            DownloadState.Deferred -> {
                saved.copy(state = PlayerState.DEFERRED).let {
                    store.saveIfChanged(saved, it)
                    it
                }.also { s ->
                    store.putState(s, PlayerState.DEFERRED, progress)
                    // The notifier is told before Deferred is published, so a listener reacting to
                    // the event sees the notifier already updated.
                    notifier.showDeferred(s.cameraId, s.toRecordKey(), true)
                    store.publish(Deferred(s.cameraId, s.toRecordKey()))
                }
            }

            DownloadState.Success -> {
                val doneState = PlayerState.DONE
                // The stale timeout is cancelled first so it cannot fire and fail a session that
                // has just completed.
                store.cancelScheduled(cellKey)
                store.disposeJob(cellKey)
                // The persisted record is finished as DONE before in-memory state is removed and
                // listeners are told.
                sessionStore.finishSession(
                    saved.copy(state = doneState),
                    finalState = doneState,
                )
                store.removeState(cellKey)
                notifier.dismissActive(saved.cameraId, saved.toRecordKey())
                // The output URI from this update is forwarded so the completion notice can point
                // at the saved file.
                notifier.showResult(saved.cameraId, saved.toRecordKey(), progress.outputUri)
                store.publish(
                    Success(
                        saved.cameraId,
                        saved.toRecordKey()
                    )
                )
                return
            }

            DownloadState.Failed -> {
                // PlayerException maps to "URL_EXPIRED"; any other error, including
                // NoSpaceException or null, maps to "http_failed".
                val errorCode = if (error is PlayerException) "URL_EXPIRED" else "http_failed"
                if (error is NoSpaceException) {
                    // Published in addition to the failure; requiredBytes is 0 when the expected
                    // size was never known.
                    store.publish(
                        NoSpace(
                            saved.cameraId, saved.toRecordKey(),
                            requiredBytes = saved.expectedSizeBytes ?: 0L,
                        )
                    )
                }
                store.failSession(
                    saved.cameraId, saved.toRecordKey(), error, errorCode
                )
                return
            }

            DownloadState.Cancelled -> {
                // Cancellation disposes the job but leaves any scheduled timeout as it is.
                store.disposeJob(cellKey)
                notifier.dismissDeferred(saved.cameraId, saved.toRecordKey())
                notifier.cancelDeferredFor(saved.cameraId, saved.toRecordKey())
                notifier.dismissActive(saved.cameraId, saved.toRecordKey())
                // A cancelled download is persisted with FAIL, the same final state used for
                // failures.
                sessionStore.finishSession(
                    saved,
                    finalState = PlayerState.FAIL
                )
                store.removeState(cellKey)
                // Listeners get the generic failure event; the cancel itself is reported only
                // through the notifier.
                store.publishFail(saved.cameraId, saved.toRecordKey())
                return
            }
        }
    }
}
