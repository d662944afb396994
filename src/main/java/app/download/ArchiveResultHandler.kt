/*
 * Callback that turns the result of an archive URL request into either an enqueued file download
 * or a terminal session failure. One class serves as both the success and the error callback,
 * chosen by kind. The success branch looks up the stored session for the cell, copies it with the
 * new recordUrl and hands it to store.enqueue. A rejection, an empty URL or a thrown error goes to
 * store.failSession with its own error code. Every success-branch path disposes the progress job
 * for the cell.
 */
package app.download

import app.archive.EviDownloadParams
import app.camera.util.AppUtils
import app.camera2.ArchiveOutcome
import app.camera2.RecordKey
import app.camera2.Ready
import app.camera2.LinkRejected
import timber.log.Timber

/**
 * Handles the archive URL result: enqueues the file download, or writes a
 * terminal failure on archive reject / empty URL / error.
 */
class ArchiveResultHandler(
    private val store: DownloadManager2,
    private val request: EviDownloadParams,
    private val cell: RecordKey,
    // 0 handles the archive result; any other value handles the error.
    private val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // EVI metadata branch: receive URL and continue with the same download pipeline.
                val result = p1 as ArchiveOutcome
                val cameraId = request.cameraId
                // Same key shape the progress job was registered under, e.g. camera "c1" with
                // times 100 and 200 gives "c1_100_200".
                val cellKey = cameraId + "_" + (cell.startTime.toString() + "_" + cell.endTime)
                when (result) {
                    is LinkRejected -> {
                        // The HTTP status goes into the code, so a 404 reject becomes
                        // "archive_http_404".
                        store.failSession(
                            cameraId,
                            cell,
                            null,
                            buildString { append("archive_http_"); append(result.httpCode) }
                        )
                        store.disposeProgressJob(cellKey)
                    }

                    else -> {
                        // Any outcome that is neither LinkRejected nor Ready is treated like a Ready
                        // with an empty URL and falls to the "empty_url" failure.
                        val archiveUrl = (result as? Ready)?.url ?: ""
                        if (!(archiveUrl.isEmpty())) {
                            val saved = store.sessionStore.findSession(
                                cell.startTime,
                                cell.endTime,
                                cameraId
                            )
                            // With no stored session there is nothing to enqueue, so only the
                            // progress job is dropped and no failure is recorded.
                            if (saved == null || saved.tombstone) {
                                store.disposeProgressJob(cellKey)
                            } else {
                                store.disposeProgressJob(cellKey)
                                val session = saved.copy(recordUrl = archiveUrl)
                                // The stored file name wins; the resolved name is used only when
                                // the session has none.
                                val preferredName = saved.fileName ?: AppUtils.resolveVideoFileName(
                                    recordFile = saved.recordFile,
                                    startTime = request.startTime,
                                    isRange = request.isRange,
                                )
                                store.enqueue(session, archiveUrl, preferredName)
                            }
                        } else {
                            store.failSession(cameraId, cell, null, "empty_url")
                            store.disposeProgressJob(cellKey)
                        }
                    }
                }
            }

            else -> {
                // The error path records "meta_error" for the cell without looking at the stored
                // session first.
                val e = p1 as Throwable
                Timber.e(e, "EVI archive/download failed")
                store.failSession(request.cameraId, cell, e, "meta_error")
            }
        }
    }
}
