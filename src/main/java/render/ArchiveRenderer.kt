/*
 * The archive list part of the camera details screen (CameraRenderers.archive): the records of the
 * day in memory as rows of the archive list, the list's state (loading, records, none, none left
 * by the filter, failed), the date button with its calendar and the event type filter. A record's
 * row opens the archive player at it, downloads it or asks to delete it from the SD card. Written
 * from CameraDetailsFragment, its caller; the row actions are CellClickHandler's kinds.
 */
package render

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import app.camera.util2.CameraHelpers
import app.camera2.ArchiveCellUi
import app.camera2.ArchiveEventRecord
import app.camera2.DetectionType
import app.camera2.StorageKind
import app.camera2.TimelineMode
import app.camera3.ArchiveAdapter
import app.camera3.ArchiveFilterBottomSheet
import app.camera3.ArchiveState
import app.camera3.CellClickHandler
import app.resource.Resource
import app.resource.ResourceStatus
import camera.CameraModel
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.FragmentCameraDetailsBinding
import org.cyberix.android.core.model.StateData
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment
import pure.ArchiveEventType
import pure.ArchiveMemory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ArchiveRenderer(
    val fragment: CameraDetailsFragment,
    val binding: FragmentCameraDetailsBinding,
    val memory: ArchiveMemory,
    val downloads: DownloadsRenderer,
) {
    /** The screen that shows the list (the filter sheet's results arrive on its child manager). */
    val hostFragment: CameraDetailsFragment
        get() = fragment

    var archiveAdapter: ArchiveAdapter? = null

    /** The days that hold records (ms), the calendar's marks; empty until a day list arrives. */
    var archiveDays: List<Long> = emptyList()

    private val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())

    fun formatDate(millis: Long): String = dateFormat.format(Date(millis))

    /** Shows the view of state and hides the others. */
    fun setState(state: ArchiveState) {
        binding.archiveLoading.isVisible = state == ArchiveState.Loading
        binding.archiveList.isVisible = state == ArchiveState.Content
        binding.archiveEmpty.isVisible = state == ArchiveState.Empty
        binding.archiveEmptyFiltered.isVisible = state == ArchiveState.EmptyFiltered
        binding.archiveError.isVisible = state == ArchiveState.Error
    }

    /** The day archive (a Resource of the day's ranges and events) as rows of the list. */
    fun handleArchiveData(resource: Resource<*>?) {
        when (resource?.status) {
            null, ResourceStatus.LOADING -> setState(ArchiveState.Loading)
            ResourceStatus.ERROR -> setState(ArchiveState.Error)
            else -> {
                val events = (resource.data as? Pair<*, *>)?.second as? List<*> ?: emptyList<Any?>()
                val sdCard = (fragment.getCameraModel() as CameraModel).details.archiveRepository.playbackFacts().onSdCard
                memory.items = events.filterIsInstance<ArchiveEventRecord>().map { toCell(it, sdCard) }
                showItems()
            }
        }
    }

    fun handleArchiveDays(data: StateData<List<Any?>>) {
        if (data is StateData.Success) {
            archiveDays = data.data.mapNotNull { (it as? org.cyberix.android.iotapi.entity.camera.calendar.CalendarDTO)?.time }
        }
    }

    /** The records of memory that the filter lets through, or the empty state that fits. */
    fun showItems() {
        val cells = memory.items.filterIsInstance<ArchiveCellUi>()
        val shown = cells.filter { cell -> memory.filters.any { it.name == cell.type.name } }
        archiveAdapter?.submitRecords(shown)
        setState(
            when {
                cells.isEmpty() -> ArchiveState.Empty
                shown.isEmpty() -> ArchiveState.EmptyFiltered
                else -> ArchiveState.Content
            }
        )
    }

    /** Opens the archive player at the record: from the cloud for a server record, else from the SD card. */
    fun openArchivePlayerAt(cell: ArchiveCellUi) {
        val activity = fragment.requireActivity() as CameraDetailsActivity
        activity.getNavController()?.navigate(
            R.id.cameraArchiveFragment,
            bundleOf(
                "camera_id" to fragment.getCameraId(),
                "startTime" to cell.startTime.toString(),
                "set_archive_mode" to (cell.source == StorageKind.EVI),
            ),
        )
    }

    fun onArchiveDownload(cell: ArchiveCellUi) = CellClickHandler(this, 0).invoke(cell)

    /** The row's second action: deleting an SD card record after a confirmation. */
    fun onArchiveShare(cell: ArchiveCellUi) = CellClickHandler(this, 1).invoke(cell)

    fun openCalendar() {
        fragment.showDatePicker(memory.timeMillis, archiveDays)
    }

    /** The filter sheet with the current types checked; its result comes to onFilterResult. */
    fun openFilter() {
        val sheet = ArchiveFilterBottomSheet()
        sheet.arguments = bundleOf("key_selected_types" to ArrayList(memory.filters.map { it.name }))
        sheet.show(fragment.childFragmentManager, "archive_filter")
    }

    fun onFilterResult(result: Bundle) {
        val names = result.getStringArrayList("key_selected_types").orEmpty()
        memory.filters = ArchiveEventType.entries.filter { it.name in names }.toSet()
        showItems()
    }

    private fun toCell(event: ArchiveEventRecord, sdCard: Boolean): ArchiveCellUi =
        CameraHelpers.createRecordQuery(
            event.startTime,
            event.endTime,
            if (sdCard) StorageKind.SD else StorageKind.EVI,
            TimelineMode.EVENT,
            DetectionType.entries.firstOrNull { it.name.equals(event.recordType, ignoreCase = true) },
            event.nodeUuid,
            event.sdpExchangeUrl,
            event.playUrl,
            event.utcTime,
            event.recordFile,
            event.recordSize,
            event.recordDuration,
            event.recordType,
            event.downloadStatus,
            event.downloadId,
            // A record still being written has no download or delete yet.
            event.inProgress != 1,
            true,
            true,
        )
}
