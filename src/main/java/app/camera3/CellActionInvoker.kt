/*
 * Runs one action on an archive cell against the DownloadViewModel held by the owner's downloader.
 * Kind 0 asks the camera to delete the cell's record file from the SD card, and any other kind
 * cancels the cell's download. Both paths do nothing when the model has no session id. The delete
 * result arrives later on the main thread and goes back to the model, while cancelling updates the
 * job map, the session provider and the state stream at once.
 */
package app.camera3

import app.download.DownloadManager2
import app.camera2.ArchiveCellUi
import app.camera2.ArchiveDownloadSlotUpdate
import app.camera2.DeleteFailedSnackbar
import app.camera2.Idle
import app.camera2.RecordKey
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.cyberix.android.iotapi.entity.camera.ECameraAbility

/**
 * Archive cell action selected by [kind]: 0 deletes the cell's record from the SD card,
 * any other value cancels the cell's running download.
 */
class CellActionInvoker(
    val owner: CameraDetailsNotifier,
    val cell: ArchiveCellUi,
    val kind: Int,
) : () -> Any {

        override fun invoke(): Any {
            when (kind) {
                0 -> {
                    // Both branches work on the owner's DownloadViewModel.
                    val model = owner.downloader
                    val session = model.sessionId
                    if (session != null) {
                        val recordFile = cell.recordFile
                        // A null or empty record file gives nothing to delete, so the model emits
                        // DeleteFailedSnackbar instead of sending a request.
                        if (!recordFile.isNullOrEmpty()) {
                            val abilities = model.repository.abilitiesProvider()
                            // The ability runs on the io scheduler, and toAbilityOutcome maps its
                            // result to an outcome. The outcome is delivered on the main thread to
                            // onDeleteOutcome, and a failure goes to onDeleteError.
                            val disposable = abilities.sendAbility(ECameraAbility.DELETE_VIDEO_FROM_SD.toString(), recordFile, session)
                                .map(abilities::toAbilityOutcome)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                    { outcome -> model.onDeleteOutcome(cell, outcome) },
                                    { error -> model.onDeleteError(error) },
                                )
                            // The subscription is kept in the model's disposables rather than
                            // dropped.
                            model.disposables.add(disposable)
                        } else {
                            model.emitEvent(
                                DeleteFailedSnackbar.INSTANCE,
                            )
                        }
                    }
                }
                else -> {
                    val model = owner.downloader
                    val session = model.sessionId
                    if (session != null) {
                        // The key is built from the cell's start and end times with null as its
                        // third part, and its toKey() form indexes the running job.
                        val key = RecordKey(cell.startTime, cell.endTime, null)
                        // Disposing the removed job ends its subscription. When no job is stored
                        // under the key, remove returns null and nothing is disposed.
                        model.activeJobs.remove(key.toKey())?.dispose()
                        // The session provider gives the record download manager, as in dispatchCell.
                        (model.repository.sessionProvider.invoke() as DownloadManager2?)?.abandonSession(session, key)
                        // Idle for the key is published even when no job or session provider was
                        // found, so the cell's slot always resets.
                        model.mutableState.postValue(
                            ArchiveDownloadSlotUpdate(key, Idle.INSTANCE),
                        )
                    }
                }
            }
            return Unit
        }
    }
