/*
 * The download worker that DownloadStarter.startPending hands to the manager's executor: it fetches
 * one record over HTTP into a pending MediaStore entry of the shared Downloads collection, reports
 * progress through the manager, and publishes the entry once the body is complete. attempt is the
 * session's generation at launch; a worker whose generation has moved on (deferred or cancelled
 * meanwhile) reports nothing. kind 2 is the record download, the only kind the starter launches.
 * A user cancel (cancelled) and a watchdog abort (abortRequested) both end the copy; the watchdog
 * abort and network errors are tried again up to the manager's maxRetries, offline errors defer the
 * session until the network returns. Too little space fails with NoSpaceException, an expired link
 * (HTTP 403 or 410) with PlayerException, as DownloadStateHandler tells them apart.
 */
package app.lifecycle

import android.net.Uri
import app.camera2.NoSpaceException
import app.camera2.PlayerException
import app.dispatch2.AppException
import app.download.ClampedDecrement
import app.download.DeviceState
import app.download.DownloadNotificationSink
import app.download.DownloadProgress
import app.download.DownloadStarter
import app.dispatch4.TaggedDispatcher
import app.logging.Logger3 as Logger
import okhttp3.Request
import org.cyberix.android.app.smart_home.ui.activity.camera.download.DownloadState
import java.io.IOException
import java.io.InterruptedIOException

class DownloadRunnable(
    val starter: DownloadStarter,
    val task: DeviceState,
    val attempt: Int,
    val kind: Int,
) : Runnable {

    override fun run() {
        val manager = starter.manager
        val session = task
        session.worker = Thread.currentThread()
        session.lastHeartbeat = System.currentTimeMillis()
        try {
            download()
        } catch (e: IOException) {
            onError(e)
        } catch (e: RuntimeException) {
            Logger.error(e, "download worker failed session=%s", session.id)
            if (isCurrent()) manager.fail(session, e.message ?: "download_error")
        } finally {
            session.call = null
            session.worker = null
            // The slot is released once: deferRunning may already have taken the running flag.
            if (isCurrent() && session.running.getAndSet(false)) {
                starter.activeCount.updateAndGet(ClampedDecrement(0))
            }
            manager.drainQueue()
            manager.resumer.stopIfIdle()
        }
    }

    private fun isCurrent(): Boolean = task.generation.get() == attempt

    private fun stopped(): Boolean = task.cancelled.get() || task.abortRequested.get() || !isCurrent()

    private fun download() {
        val manager = starter.manager
        val session = task
        val request = session.request
        if (stopped()) return
        if (!DownloadNotificationSink.hasFreeSpace(request.expectedSizeBytes ?: 0L)) {
            manager.fail(session, NoSpaceException())
            return
        }
        val name = manager.fileStore.uniqueFileName(request.fileName)
        val uriString = manager.fileStore.createDownloadUri(name)
        if (uriString == null) {
            manager.fail(session, "storage_unavailable")
            return
        }
        val uri = Uri.parse(uriString)
        synchronized(session) {
            session.pendingUri.set(uri)
            session.destination = uri
            session.displayName = name
            session.downloadedBytes = 0L
        }
        val call = manager.notificationSink.getHttpClient().newCall(Request.Builder().url(request.url).build())
        session.call = call
        // A cancel that came before the call was stored finds no call to cancel; check again.
        if (stopped()) {
            call.cancel()
            return
        }
        call.execute().use { response ->
            if (!response.isSuccessful) {
                // A refused or gone link has expired: the record handler asks for a new URL.
                val code = response.code
                manager.fail(session, if (code == 403 || code == 410) PlayerException("URL_EXPIRED") else AppException("http_$code", null))
                return
            }
            val body = response.body ?: throw IOException("empty body")
            val length = body.contentLength()
            val total = if (length > 0L) length else request.expectedSizeBytes
            session.totalBytes = total
            val output = manager.context.contentResolver.openOutputStream(uri) ?: throw IOException("no output for $uri")
            output.use { out ->
                body.byteStream().use { input ->
                    val buffer = ByteArray(64 * 1024)
                    var lastReport = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        if (stopped()) throw InterruptedIOException("download stopped")
                        out.write(buffer, 0, read)
                        val now = System.currentTimeMillis()
                        session.downloadedBytes += read
                        session.lastHeartbeat = now
                        // Progress goes out at most twice a second.
                        if (now - lastReport >= 500L) {
                            lastReport = now
                            manager.progress(session)
                        }
                    }
                }
            }
        }
        if (stopped()) throw InterruptedIOException("download stopped")
        if (!manager.fileStore.publishPendingItem(uriString)) {
            manager.fail(session, "publish_failed")
            return
        }
        synchronized(session) {
            session.pendingUri.set(null)
            session.savedUri = uri
        }
        Logger.info("download finished session=%s bytes=%s", session.id, session.downloadedBytes)
        manager.updateStatus(session, progress(DownloadState.Success, uri))
    }

    private fun progress(state: DownloadState, output: Uri?): DownloadProgress {
        val total = task.totalBytes
        val done = task.downloadedBytes
        val percent = if (state == DownloadState.Success) 100 else TaggedDispatcher.percentOf(done, total)
        return DownloadProgress(state, done, total, percent, output, null)
    }

    private fun onError(e: IOException) {
        val manager = starter.manager
        val session = task
        if (!isCurrent()) return
        if (session.cancelled.get()) {
            // cancel() has set Cancelled already; the partial entry goes.
            synchronized(session) {
                manager.cleanUp(session)
            }
            return
        }
        val stalled = session.abortRequested.getAndSet(false)
        Logger.warn(e, "download attempt %s failed session=%s stalled=%s", attempt, session.id, stalled)
        if (!manager.hasNetwork()) {
            manager.defer(session, "no_network")
            return
        }
        if (attempt >= manager.maxRetries) {
            manager.fail(session, if (stalled) "stalled" else e.message ?: "io_error")
            return
        }
        // Queued again: the scheduler starts the next attempt, which first drops this one's entry.
        synchronized(session) {
            session.needsCleanup = true
            manager.applyStatus(session, progress(DownloadState.Queued, null))
        }
    }
}
