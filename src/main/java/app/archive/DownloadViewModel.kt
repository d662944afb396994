/*
 * Drives archive record downloads for a bound session and exposes their per-record slot updates
 * and one-off UI events. A cell passes through enqueueCell, then gateBySize, then dispatchCell.
 * The first checks the session and the context, the second holds large downloads on metered
 * networks behind a prompt, and the third builds SD or EVI parameters and runs the download on the
 * service executor. DownloadEventHandler feeds progress back through mutableState, activeJobs and
 * emitEvent.
 */
package app.archive

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import download.runGuarded
import app.download.DownloadManager2
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import logging.Logger3
import app.camera2.ArchiveCellUi
import app.camera2.ArchiveDownloadSlotUpdate
import app.camera2.ConfigHolder
import app.camera2.Accepted
import app.camera2.ContextDenied
import app.camera2.DeleteFailedSnackbar
import app.camera2.DialogFail
import app.camera2.Idle
import app.camera2.LargeDownloadPrompt
import app.camera2.PreparingCell
import app.camera2.Outcome
import app.camera2.RecordKey
import app.camera2.SnackbarDeleted
import app.camera2.StorageKind
import app.camera2.TimelineMode
import app.ui.DownloadAuthRefresher

/**
 * By default the context check passes only when fine location permission is granted; meteredCheck
 * is asked again on every size gate.
 */
class DownloadViewModel(
    internal val repository: DownloadAuthRefresher,
    private val meteredCheck: () -> Boolean,
    private val contextCheck: (Context) -> Boolean = {
        ContextCompat.checkSelfPermission(it, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
    },
) : ViewModel() {

    val disposables = CompositeDisposable()
    var sessionId: String? = null
    private val cellsByKey = mutableMapOf<String, ArchiveCellUi>()
    /** The cells by record key (RecordKey.key()) and the refresher, under the names the download retry (RetryTask) reads. */
    val cells: Map<String, ArchiveCellUi> get() = cellsByKey
    val authRefresher: DownloadAuthRefresher get() = repository

    // Record key → handle of its pending job.
    val activeJobs = mutableMapOf<String, Disposable>()

    // Per-record slot updates.
    val mutableState = MutableLiveData<Any?>()
    val state = mutableState

    // One-off UI events (snackbar + modal requests).
    val mutableEvents = MutableLiveData<Any?>()
    val events = mutableEvents

    fun enqueueCell(cell: ArchiveCellUi, context: Context?) {
        // Needs a bound session; a context that fails the check gets a denial event,
        // everything else goes through the size gate.
        if (sessionId == null) return
        // A null context skips the check and goes straight to the size gate.
        if (context != null && !contextCheck(context)) {
            emitEvent(ContextDenied(cell))
            return
        }
        gateBySize(cell)
    }

    fun gateBySize(cell: ArchiveCellUi) {
        val byteSize = cell.recordSize ?: 0L
        val metered = meteredCheck()
        // The limit is 104,857,600 bytes. A 150 MiB cell on a metered network gets the prompt,
        // while a cell with no recordSize counts as 0 and always dispatches.
        if (metered && byteSize > 100 * 1024 * 1024) {
            // Over 100 MiB on a metered network: mark the slot and ask the user before dispatching.
            val row = RecordKey(cell.startTime, cell.endTime, null)
            mutableState.setValue(ArchiveDownloadSlotUpdate(row, PreparingCell.INSTANCE))
            emitEvent(LargeDownloadPrompt(cell))
            return
        }
        dispatchCell(cell)
    }

    /** Starts the download of [cell] for the bound session on the download service's executor. */
    fun dispatchCell(cell: ArchiveCellUi) {
        // Without a session nothing starts. cellsByKey is keyed by start and end, so 1000 and 2000
        // give "1000_2000", and a repeat dispatch of the same range replaces the stored cell.
        val id = sessionId ?: return
        val rk = "${cell.startTime}_${cell.endTime}"
        cellsByKey[rk] = cell
        when (cell.source) {
            StorageKind.SD -> {
                // SD downloads need the record file.
                val file = cell.recordFile.orEmpty()
                // An SD cell with a null or empty recordFile gets a failure dialog and no
                // download.
                if (file.isEmpty()) {
                    Logger3.instance.warn("SD download without recordFile")
                    emitEvent(DialogFail(RecordKey(cell.startTime, cell.endTime, null)))
                    return
                }
                val params = SdDownloadParams(
                    cameraId = id,
                    startTime = cell.startTime,
                    endTime = cell.endTime,
                    recordFile = file,
                    recordSize = cell.recordSize ?: 0L,
                    recordDuration = cell.recordDuration ?: 0L,
                    recordType = cell.recordType.orEmpty(),
                    isRange = cell.kind == TimelineMode.RANGE,
                )
                val service = repository.sessionProvider.invoke() as DownloadManager2?
                // When sessionProvider returns null, the download is skipped with no event or log.
                if (service != null) {
                    val kind = StorageKind.SD
                    val task = { service.downloadSdRecord(params) }
                    // The download call is handed, with its storage kind, to runGuarded inside a
                    // task on the service executor.
                    service.executor.execute { runGuarded(kind, task) }
                }
            }

            StorageKind.EVI -> {
                // Null size and duration become 0; isRange, as for SD, is true only
                // for RANGE cells.
                val params = EviDownloadParams(
                    cameraId = id,
                    startTime = cell.startTime,
                    endTime = cell.endTime,
                    recordSize = cell.recordSize ?: 0L,
                    recordDuration = cell.recordDuration ?: 0L,
                    recordType = cell.recordType,
                    isRange = cell.kind == TimelineMode.RANGE,
                )
                val service = repository.sessionProvider.invoke() as DownloadManager2?
                if (service != null) {
                    val kind = StorageKind.EVI
                    val task = { service.downloadRecord(params) }
                    service.executor.execute { runGuarded(kind, task) }
                }
            }
        }
    }

    fun emitEvent(event: com.bumptech.glide.d_2) {
        // Every event is wrapped in a ConfigHolder before it reaches mutableEvents.
        mutableEvents.setValue(ConfigHolder(event))
    }

    /** The camera's answer to an SD record delete: accepted removes the cell's row, any other answer shows the failure. */
    fun onDeleteOutcome(cell: ArchiveCellUi, outcome: Outcome) {
        emitEvent(if (outcome == Accepted) SnackbarDeleted(cell) else DeleteFailedSnackbar.INSTANCE)
    }

    /** A delete request that failed to reach the camera: DownloadEventHandler's delete phase logs it and shows the failure. */
    fun onDeleteError(error: Throwable) {
        DownloadEventHandler(this, 1).invoke(error)
    }

    override fun onCleared() {
        // Clearing sessionId unbinds the session, so enqueueCell and dispatchCell do nothing
        // afterwards.
        disposables.clear()
        activeJobs.clear()
        cellsByKey.clear()
        sessionId = null
    }

    /**
     * Resets the slot for this cell's start and end times to Idle by posting a new update to the
     * state; the record key carries a null third field.
     */
    fun onCellSelected(cell: ArchiveCellUi) {
        mutableState.postValue(ArchiveDownloadSlotUpdate(RecordKey(cell.startTime, cell.endTime, null), Idle.instance))
    }
}
