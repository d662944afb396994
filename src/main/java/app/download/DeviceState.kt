/*
 * One record download as DownloadManager3 tracks it: the request, its current state and last
 * reported progress, the worker thread and HTTP call that run it, and the flags the manager, the
 * watchdog and the resume logic share under the session's lock. A session is finished once it has
 * succeeded, failed or been cancelled.
 */
package app.download

import android.net.Uri
import io.reactivex.subjects.BehaviorSubject
import okhttp3.Call
import org.cyberix.android.app.smart_home.ui.activity.camera.download.DownloadState
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

class DeviceState(val id: String, val request: DownloadRequest) {

    @Volatile
    var state: DownloadState = DownloadState.Queued

    @Volatile
    var status: DownloadProgress = DownloadProgress(DownloadState.Queued)

    /** The expected size a queued session starts with (totalBytes under DownloadManager2's name). */
    var expectedSize: Long?
        get() = totalBytes
        set(value) { totalBytes = value }

    /** Order of the session within the download queue, set when DownloadManager2 registers it. */
    var sequence = 0L

    /** Progress reported to whoever follows this download; completes when the session finishes. */
    val observer = ProgressObserver()

    var finishedAt = 0L
    var autoResumeCount = 0
    var autoResume = true
    var deferReason: String? = null

    val running = AtomicBoolean(false)
    val cancelled = AtomicBoolean(false)
    val abortRequested = AtomicBoolean(false)
    val generation = AtomicInteger(0)

    @Volatile
    var call: Call? = null

    @Volatile
    var worker: Thread? = null

    @Volatile
    var lastHeartbeat = 0L

    val pendingUri = AtomicReference<Uri?>(null)
    var destination: Uri? = null
    var savedUri: Uri? = null

    var downloadedBytes = 0L
    /** downloadedBytes under the name the download notification code reads. */
    val bytesDownloaded: Long get() = downloadedBytes
    var totalBytes: Long? = request.expectedSizeBytes

    /** The saved file's display name once the download has one; the notifications fall back to the request's file name. */
    @Volatile
    var displayName: String? = null

    fun isFinished(): Boolean =
        state == DownloadState.Success || state == DownloadState.Failed || state == DownloadState.Cancelled

    // The names the scheduler (ScreenController.startPending, snapshots) reads this session by.
    val createdAt = System.currentTimeMillis()
    var startedAt = 0L
    var needsCleanup = false
    var failure: Throwable? = null
    val started: AtomicBoolean get() = running
    val attempts: AtomicInteger get() = generation

    fun isTerminal(): Boolean = isFinished()

    class ProgressObserver {
        val updates: BehaviorSubject<DownloadProgress> = BehaviorSubject.create()

        fun emit(status: DownloadProgress) = updates.onNext(status)

        fun complete() = updates.onComplete()
    }
}
