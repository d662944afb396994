/*
 * Reacts to download progress for archive records on a DownloadViewModel. With phase 0, each
 * PlaybackEntry becomes a slot update in mutableState plus, for some entries, a one-off UI event
 * through emitEvent. Any other phase treats the argument as the error of an SD record delete. The
 * owner's activeJobs map holds one handle per record key; this handler disposes the handles of
 * finished downloads and stores the short timer it starts after a success.
 */
package app.archive

import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import logging.Logger3
import app.camera2.ArchiveDownloadSlotUpdate
import app.camera2.Concurrent
import app.camera2.Dead
import app.camera2.Deferred
import app.camera2.DeferredCell
import app.camera2.DeleteFailedSnackbar
import app.camera2.DialogConcurrent
import app.camera2.DialogDead
import app.camera2.DialogDurationLimit
import app.camera2.DialogFail
import app.camera2.DurationLimit
import app.camera2.Fail
import app.camera2.Idle
import app.camera2.NoSpace
import app.camera2.NoSpaceDialog
import app.camera2.PlaybackEntry
import app.camera2.PlayerState
import app.camera2.Preparing
import app.camera2.PreparingCell
import app.camera2.PreparingSnackbar
import app.camera2.Progress
import app.camera2.ProgressCell
import app.camera2.Queued
import app.camera2.Success
import app.camera2.SuccessSnackbar

/** Applies download entries to the view model (phase 0) or reports a failed SD record delete. */
class DownloadEventHandler(private val owner: DownloadViewModel, private val phase: Int) : (Any?) -> Any? {
    override operator fun invoke(t: Any?): Any? = when (phase) {
        0 -> {
                    val entry = t as PlaybackEntry
                    if (entry is Success) {
                        // A finished download drops its job handle, shows 100% and settles the slot after 500 ms.
                        val key = entry.status
                        // Disposing the earlier handle before the timer is put under the same key
                        // keeps at most one pending handle per record.
                        owner.activeJobs.remove(key.toKey())?.dispose()
                        owner.mutableState.setValue(ArchiveDownloadSlotUpdate(key, ProgressCell(100)))
                        val migrationKey = key.toKey()
                        // The timer's handle goes into activeJobs so a later Success, Fail or Dead
                        // entry for the same record can dispose it, and into disposables as well.
                        Maybe.timer(500L, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                owner.activeJobs.remove(migrationKey)
                                owner.mutableState.setValue(ArchiveDownloadSlotUpdate(key, Idle.INSTANCE))
                            }
                            .also {
                                owner.activeJobs.put(migrationKey, it)
                                owner.disposables.add(it)
                            }
                    } else {
                        // Failed and dead downloads release their job handle.
                        if (entry is Fail || entry is Dead) {
                            // Only Fail and Dead remove their handle here; other non-success
                            // entries leave any pending job in activeJobs.
                            owner.activeJobs.remove(entry.status.toKey())?.dispose()
                        }
                        // Example: a Progress entry in DOWNLOADING at 42 percent yields
                        // ProgressCell(42) and no UI event. A Progress in DONE or FAIL only resets
                        // the slot to Idle, leaving dialogs to the Fail and Dead entries.
                        owner.mutableState.setValue(ArchiveDownloadSlotUpdate(entry.status, when (entry) {
                            is Preparing -> PreparingCell.INSTANCE
                            is Progress -> when (entry.state) {
                                PlayerState.PREPARING -> PreparingCell.INSTANCE
                                PlayerState.QUEUED -> Queued.INSTANCE
                                PlayerState.DOWNLOADING -> ProgressCell(entry.percent)
                                PlayerState.DEFERRED -> DeferredCell.INSTANCE
                                PlayerState.IDLE, PlayerState.DONE, PlayerState.FAIL, PlayerState.DEAD -> Idle.INSTANCE
                            }

                            is Success, is Fail, is Dead, is Concurrent, is NoSpace, is DurationLimit -> Idle.INSTANCE
                            is Deferred -> DeferredCell.INSTANCE
                            else -> throw NoWhenBranchMatchedException()
                        }))
                        // An out-of-space Fail gets no failure dialog, and Progress and Deferred
                        // never emit an event.
                        val uiEvent: com.bumptech.glide.d_2? = when (entry) {
                            is Preparing -> PreparingSnackbar.INSTANCE
                            is Success -> SuccessSnackbar.INSTANCE
                            is Fail -> if (!entry.outOfSpace) DialogFail(entry.status) else null
                            is Dead -> DialogDead(entry.status)
                            is Concurrent -> DialogConcurrent.INSTANCE
                            is NoSpace -> NoSpaceDialog.INSTANCE
                            is DurationLimit -> DialogDurationLimit.INSTANCE
                            is Progress, is Deferred -> null
                            else -> throw NoWhenBranchMatchedException()
                        }
                        uiEvent?.let { owner.emitEvent(it) }
                    }
                    Unit
                }

        else -> { // SD record delete failed
                    // The argument must be a Throwable; the error is logged and a snackbar event
                    // is emitted.
                    Logger3.instance.error(t as Throwable, "SD record delete failed")
                    owner.emitEvent(DeleteFailedSnackbar.INSTANCE)
                    Unit
                }
    }
}
