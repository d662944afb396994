/*
 * The record downloads part of the camera details screen (CameraRenderers.downloads): it shows the
 * download slot updates of DownloadsViewModel on the rows of the archive list and its one-off
 * events as messages, and cancels a record's download. Written from CameraDetailsFragment, its
 * caller; the row matching follows the archive slot update of app.camera3.DispatchFunction. The
 * events that ask the user (a record's delete confirm, the large download over mobile data, the
 * permission prompt when the download check is denied) show as dialogs through the screen's
 * CameraDetailsNotifier, as that left-out DispatchFunction showed them; a deleted record leaves the
 * archive list.
 */
package render

import app.archive.DownloadViewModel
import app.camera2.ArchiveCellUi
import app.camera2.ArchiveDownloadSlotUpdate
import app.camera2.ConfigHolder
import app.camera2.DeleteFailedSnackbar
import app.camera2.DialogConcurrent
import app.camera2.DialogDead
import app.camera2.DialogDurationLimit
import app.camera2.DialogFail
import app.camera2.NoSpaceDialog
import app.camera2.PreparingSnackbar
import app.camera2.Record
import app.camera2.RecordKey
import app.camera2.SuccessSnackbar
import android.text.format.Formatter
import app.camera2.ContextDenied
import app.camera2.DialogDeleteConfirm
import app.camera2.LargeDownloadPrompt
import app.camera2.SnackbarDeleted
import app.camera3.ArchiveAdapter
import app.camera3.CameraDetailsNotifier
import app.camera3.CellActionInvoker
import app.camera3.DownloadRejectAction
import app.camera3.SettingsNavigator
import app.ui.widgets.TwoButtonDialog
import kotlin.jvm.internal.Ref
import app.common.snackbar.AppUtils
import downloads.DownloadsViewModel
import messages.PopupSnackbar
import messages.makeSnackbarWithDefaults
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.FragmentCameraDetailsBinding
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment

class DownloadsRenderer(
    val fragment: CameraDetailsFragment,
    val binding: FragmentCameraDetailsBinding,
    val holder: Holder,
) {
    /** The screen's downloads view model, kept across views in the fragment's store. */
    class Holder(val viewModel: DownloadsViewModel)

    /** The record downloader of the screen's downloads view model (the archive rows' actions use it). */
    val target: DownloadViewModel
        get() = holder.viewModel.downloader

    /** The message on screen, dismissed when the view goes. */
    var message: PopupSnackbar? = null

    /** The dialogs of the record events, one at a time; built for this view on the first one. */
    val notifier: CameraDetailsNotifier
        get() = shownNotifier ?: CameraDetailsNotifier(fragment, binding, target, fragment).also { shownNotifier = it }
    private var shownNotifier: CameraDetailsNotifier? = null

    /** Puts the slot of an ArchiveDownloadSlotUpdate on the first archive row of its record. */
    fun onProgress(update: Any?) {
        val slotUpdate = update as? ArchiveDownloadSlotUpdate ?: return
        val adapter = binding.archiveList.adapter as? ArchiveAdapter ?: return
        val key = slotUpdate.recordKey
        val index = adapter.items.indexOfFirst { it is Record && matches(it.data, key) }
        if (index < 0) return
        val cell = (adapter.items[index] as Record).data
        if (cell.downloadSlot == slotUpdate.slot) return
        adapter.items[index] = Record(cell.copy(downloadSlot = slotUpdate.slot))
        adapter.notifyItemChanged(index)
    }

    /** A row matches by download id, or by a time range holding the record's range. */
    private fun matches(cell: ArchiveCellUi, key: RecordKey): Boolean {
        val id = key.recordId
        if (!cell.downloadId.isNullOrEmpty() && !id.isNullOrEmpty() && id == cell.downloadId) return true
        return cell.startTime == key.startTime && key.endTime <= cell.endTime
    }

    /** Shows a download event (a ConfigHolder) once; a holder already taken is skipped. */
    fun onError(event: Any?) {
        val holder = event as? ConfigHolder ?: return
        if (holder.pending) return
        holder.pending = true
        if (showPrompt(holder.source)) return
        val text = when (val source = holder.source) {
            PreparingSnackbar.INSTANCE -> R.string.record_download_preparing_snackbar
            SuccessSnackbar.INSTANCE -> R.string.feature_camera_record_download_done_title
            is DialogFail -> R.string.feature_camera_record_download_fail_title
            is DialogDead -> R.string.record_download_dead_message
            DialogConcurrent.INSTANCE -> R.string.record_download_concurrent_message
            NoSpaceDialog.INSTANCE -> R.string.record_download_nospace_message
            DialogDurationLimit.INSTANCE -> R.string.record_download_duration_limit_message
            DeleteFailedSnackbar.INSTANCE -> R.string.feature_camera_error
            else -> return
        }
        message?.dismiss()
        message = AppUtils.makeSnackbarWithDefaults(fragment.requireView(), fragment.getString(text)).also { it.show() }
    }

    /**
     * Shows the events that ask the user, and removes a deleted record's row; false for the events
     * shown as messages.
     */
    private fun showPrompt(event: Any?): Boolean {
        when (event) {
            // Deleting starts only on the confirm button (CellActionInvoker 0: the camera deletes the SD file).
            is DialogDeleteConfirm -> notifier.show(
                fragment.getString(R.string.archive_record_delete_confirm_title),
                fragment.getString(R.string.archive_record_delete_confirm_message),
                fragment.getString(R.string.cancel),
                fragment.getString(R.string.feature_camera_delete),
                { CellActionInvoker(notifier, event.cell, 0).invoke() },
            ) { it.showCriticalButtons() }
            // Download starts the record over mobile data; closing the dialog otherwise gives its row back.
            is LargeDownloadPrompt -> {
                notifier.dismiss()
                val cell = event.cell
                val size = Formatter.formatShortFileSize(fragment.requireContext(), cell.recordSize ?: 0L)
                notifier.pendingCell = cell
                val choice = Ref.BooleanRef()
                val dialog = TwoButtonDialog(
                    fragment.requireContext(),
                    fragment.getString(R.string.record_download_mobile_data_title),
                    fragment.getString(R.string.record_download_mobile_data_message, size),
                    fragment.getString(R.string.cancel),
                    fragment.getString(R.string.record_download_mobile_data_download),
                )
                dialog.rightClickAction = DownloadRejectAction(choice, notifier, cell)
                dialog.dismissAction = DownloadRejectAction(notifier, choice, cell)
                notifier.currentSnackbar = dialog
                dialog.showDualButtons()
            }
            // Settings opens the app's settings page; either way the dialog goes and the cell stays.
            is ContextDenied -> {
                notifier.dismiss()
                notifier.lastCell = event.cell
                val dialog = TwoButtonDialog(
                    fragment.requireContext(),
                    fragment.getString(R.string.record_download_notification_permission_title),
                    fragment.getString(R.string.record_download_notification_permission_message),
                    fragment.getString(R.string.record_download_notification_permission_not_now),
                    fragment.getString(R.string.record_download_notification_permission_settings),
                )
                dialog.rightClickAction = SettingsNavigator(notifier, 0)
                dialog.dismissAction = SettingsNavigator(notifier, 1)
                notifier.currentSnackbar = dialog
                dialog.showDualButtons()
            }
            is SnackbarDeleted -> {
                message?.dismiss()
                message = AppUtils.makeSnackbarWithDefaults(fragment.requireView(), fragment.getString(R.string.archive_record_deleted_snackbar))
                    .also { it.show() }
                fragment.removeArchiveItem(event.cell.startTime, event.cell.endTime)
            }
            else -> return false
        }
        return true
    }

    /** Stops the download of a record (the cancel of its row). */
    fun onArchiveCancelDownload(cell: ArchiveCellUi) {
        val cameraId = holder.viewModel.cameraId ?: return
        holder.viewModel.clientProvider()?.abandonSession(cameraId, RecordKey(cell.startTime, cell.endTime, cell.downloadId))
    }

    /** Drops the message of the view that goes. */
    fun release() {
        message?.dismiss()
        message = null
        shownNotifier?.dismiss()
    }
}
