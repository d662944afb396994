/*
 * Feeds a list of archived camera recordings into a RecyclerView as one flat list, where an hour
 * header precedes each run of records that share a start hour. `submitRecords` sorts and groups
 * the input, diffs it against the current `items`, replaces `items` in place and raises
 * `dataChanged`. The creation and binding overrides then pick a header or record holder by view
 * type. The `DragCallbacks` methods report header positions and bind header text, and they use
 * `dataChanged` as a flag that the caller clears after reacting. The shared `calendar` and
 * `timeFormat` are reused on every call instead of being created per item.
 */
package app.camera3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.camera2.ArchiveCellUi
import app.camera2.ArchiveDurationParts
import app.camera2.DetectionType
import app.camera2.HourHeader
import app.camera2.ListItem
import app.camera2.Record
import app.camera2.SortComparator
import app.helpers.AppHelper
import app.ui.DragCallbacks
import drawables.DrawableUtils
import app.ui.binding.GuardZoneHeaderBinding
import app.ui.binding.ScreenBinding
import app.util2.SharedHelpers
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixProgress
import org.cyberix.android.designapi.CyberixSpinner
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Адаптер RecyclerView для списка архивных записей.
 */
class ArchiveAdapter(
    val menuListener: (ArchiveCellUi) -> Unit,
    val playListener: (ArchiveCellUi) -> Unit,
    val deleteListener: (ArchiveCellUi) -> Unit,
    val shareListener: (ArchiveCellUi) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), DragCallbacks {

    /**
     * Flat list of `HourHeader` and `Record` entries, where an index equals the adapter position.
     * It is replaced only inside `submitRecords`, and always as the same list object.
     */
    val items = ArrayList<ListItem>()

    /**
     * Formats the start and end times in each subtitle in the device's default locale.
     */
    val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
    /**
     * Reused for every record to read the hour of day in the default time zone, so the grouping
     * follows local time.
     */
    val calendar: Calendar = Calendar.getInstance()

    /**
     * Принимает список записей, сортирует их и группирует по часу начала.
     * Выполняет дифф и обновляет [items].
     */
    fun submitRecords(records: List<ArchiveCellUi>) {
        // Example: sorted start times of 10:05, 10:40 and 11:02 produce [header 10, record,
        // record, header 11, record]. Only the hour is compared, so two neighbouring records at
        // 10:xx on different days share one header.
        val newItems = ArrayList<ListItem>()
        var previousHour: Int? = null

        for (cell in records.sortedWith(SortComparator(0))) {
            // The normalized start time is divided by 1000 and used as epoch milliseconds. For
            // example, 1_700_000_000_000_000 becomes 1_700_000_000_000.
            val startMicros = AppHelper.normalizeToMicros(cell.startTime)
            val startMillis = startMicros / 1000L
            calendar.timeInMillis = startMillis
            val hour = calendar.get(Calendar.HOUR_OF_DAY)

            if (previousHour == null || hour != previousHour) {
                newItems.add(HourHeader(hour))
                previousHour = hour
            }
            newItems.add(Record(cell))
        }

        // `oldItems` is the same object as `items`, not a copy, so the diff runs before it is
        // cleared. The new contents are then copied in, `dataChanged` is set, and the updates are
        // dispatched to this adapter last, so observers see the final list.
        val oldItems = items
        val diff = DiffUtil.calculateDiff(ItemDiffCallback(oldItems, newItems), true)
        oldItems.clear()
        oldItems.addAll(newItems)
        dataChanged = true
        diff.dispatchUpdatesTo(this)
    }

    /**
     * Header rows get a `TextViewHolder` over the header layout. Every other view type inflates
     * the record layout, checks each required child view and wraps them in a
     * `CameraCellViewHolder`.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_TYPE_HEADER) {
            val view = inflater.inflate(R.layout.item_archive_hour_header, parent, false)
            TextViewHolder(GuardZoneHeaderBinding(view as TextView, view, 2))
        } else {
            val view = inflater.inflate(R.layout.item_archive_record, parent, false)

            // Сообщает, какое обязательное представление отсутствует в разметке.
            fun missing(id: Int): Nothing =
                throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

            // Each lookup fails fast with a `NullPointerException` that names the missing
            // resource, instead of failing later at bind time.
            val chevron = SharedHelpers.findChildViewById<View>(view, R.id.archiveRecordChevron) as ImageView?
                ?: missing(R.id.archiveRecordChevron)
            val icon = SharedHelpers.findChildViewById<View>(view, R.id.archiveRecordIcon) as AppCompatImageView?
                ?: missing(R.id.archiveRecordIcon)
            val menuButton = SharedHelpers.findChildViewById<View>(view, R.id.archiveRecordMenu) as CyberixIconButton?
                ?: missing(R.id.archiveRecordMenu)
            val placeholder = SharedHelpers.findChildViewById<View>(view, R.id.archiveRecordPlaceholder) as FrameLayout?
                ?: missing(R.id.archiveRecordPlaceholder)
            // The preview view is only checked for presence and is not passed into the binding.
            if (SharedHelpers.findChildViewById<View>(view, R.id.archiveRecordPreview) as LinearLayout? == null) {
                missing(R.id.archiveRecordPreview)
            }
            val progress = SharedHelpers.findChildViewById<View>(view, R.id.archiveRecordProgress) as CyberixProgress?
                ?: missing(R.id.archiveRecordProgress)
            val slot = SharedHelpers.findChildViewById<View>(view, R.id.archiveRecordSlot) as FrameLayout?
                ?: missing(R.id.archiveRecordSlot)
            val spinner = SharedHelpers.findChildViewById<View>(view, R.id.archiveRecordSpinner) as CyberixSpinner?
                ?: missing(R.id.archiveRecordSpinner)
            val strip = SharedHelpers.findChildViewById<View>(view, R.id.archiveRecordStrip)
                ?: missing(R.id.archiveRecordStrip)
            val subtitle = SharedHelpers.findChildViewById<View>(view, R.id.archiveRecordSubtitle) as TextView?
                ?: missing(R.id.archiveRecordSubtitle)
            val title = SharedHelpers.findChildViewById<View>(view, R.id.archiveRecordTitle) as TextView?
                ?: missing(R.id.archiveRecordTitle)

            // The holder receives all four listeners given to the adapter's constructor, so menu,
            // play, delete and share actions are handled outside the adapter.
            CameraCellViewHolder(
                ScreenBinding(
                    view as ConstraintLayout,
                    chevron,
                    icon,
                    menuButton,
                    placeholder,
                    progress,
                    slot,
                    spinner,
                    strip,
                    subtitle,
                    title
                ),
                menuListener,
                playListener,
                deleteListener,
                shareListener
            )
        }
    }

    /**
     * Does a full bind. The holder class must match the view type that `k` reported for the same
     * position, or the cast throws.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (item) {
            is HourHeader -> {
                (holder as TextViewHolder).textView.text = String.format("%02d:00", item.hour)
            }
            is Record -> {
                val context = holder.itemView.context
                val cell = item.data
                // Chooses the icon, title, strip colour, background colour and icon tint from the
                // detection type. `EVENT` and `UNKNOWN` share the generic style.
                val style = when (cell.type) {
                    DetectionType.RANGE -> RecordStyle(
                        R.drawable.ic_cctv_video,
                        R.string.archive_record_continuous,
                        R.color.border_accent,
                        R.color.bg_surface_tertiary,
                        R.color.icon_secondary
                    )
                    DetectionType.MOTION_DETECTION -> RecordStyle(
                        R.drawable.ic_cctv_frame_move,
                        R.string.feature_camera_warning_motion,
                        R.color.bg_accent_warning,
                        R.color.bg_surface_warning,
                        R.color.icon_warning
                    )
                    DetectionType.LINECROSS -> RecordStyle(
                        R.drawable.ic_cctv_frame_zone_arrow_expand_vertical,
                        R.string.archive_record_linecross,
                        R.color.bg_accent_warning,
                        R.color.bg_surface_warning,
                        R.color.icon_warning
                    )
                    DetectionType.PERIMETER_EVENT -> RecordStyle(
                        R.drawable.ic_shape_square_dashed,
                        R.string.perimeter,
                        R.color.bg_accent_warning,
                        R.color.bg_surface_warning,
                        R.color.icon_warning
                    )
                    DetectionType.GUARD -> RecordStyle(
                        R.drawable.ic_security_shield,
                        R.string.feature_camera_security_service,
                        R.color.bg_accent_critical,
                        R.color.bg_surface_critical,
                        R.color.icon_critical
                    )
                    DetectionType.SCRIPT -> RecordStyle(
                        R.drawable.ic_copy_layers_layers,
                        R.string.feature_camera_string_script,
                        R.color.bg_accent_magic,
                        R.color.bg_surface_magic,
                        R.color.icon_magic
                    )
                    DetectionType.SABOTAGE -> RecordStyle(
                        R.drawable.feature_camera_ic_sabotage,
                        R.string.feature_camera_sabotage,
                        R.color.bg_accent_warning,
                        R.color.bg_surface_warning,
                        R.color.icon_warning
                    )
                    DetectionType.SOUND_DETECTION -> RecordStyle(
                        R.drawable.ic_media_volume,
                        R.string.feature_camera_loud_sound,
                        R.color.bg_accent_warning,
                        R.color.bg_surface_warning,
                        R.color.icon_warning
                    )
                    DetectionType.PERSON_DETECTION -> RecordStyle(
                        R.drawable.ic_cctv_person_stand,
                        R.string.archive_record_person,
                        R.color.bg_accent_warning,
                        R.color.bg_surface_warning,
                        R.color.icon_warning
                    )
                    DetectionType.EVENT, DetectionType.UNKNOWN -> RecordStyle(
                        R.drawable.ic_diamond_exclamation,
                        R.string.archive_record_event,
                        R.color.bg_accent_warning,
                        R.color.bg_surface_warning,
                        R.color.icon_warning
                    )
                }

                // Start and end are shown as clock times. The duration is computed from the
                // normalized values, and a negative difference is clamped to zero.
                val startMillis = AppHelper.normalizeToMicros(cell.startTime) / 1000L
                val endMillis = AppHelper.normalizeToMicros(cell.endTime) / 1000L
                val durationMicros = AppHelper.normalizeToMicros(cell.endTime) -
                        AppHelper.normalizeToMicros(cell.startTime)
                // Example: a difference of 3_725_000_000 becomes 3725 seconds, which gives parts
                // of 1 hour and 2 minutes with seconds omitted.
                val durationSeconds = (if (durationMicros < 0L) 0L else durationMicros) / 1_000_000L
                val durationParts = buildDurationParts(durationSeconds)
                val durationText = buildDurationText(durationParts, context)

                val cameraViewHolder = holder as CameraCellViewHolder
                val title = context.getString(style.titleRes)
                val subtitle = context.getString(
                    R.string.archive_record_subtitle,
                    timeFormat.format(Date(startMillis)),
                    timeFormat.format(Date(endMillis)),
                    durationText
                )

                val screen = cameraViewHolder.binding
                val root = screen.rootView as View
                val ctx = root.context
                // The binding's field names don't match their roles. `headerView` gets the type
                // icon and tint, `pagerView` the strip colour, `toolbarView` the background,
                // `emptyStateView` the title and `footerView` the subtitle.
                with(screen) {
                    (headerView as ImageView).setImageResource(style.iconRes)
                    (headerView as ImageView).imageTintList =
                        DrawableUtils.colorStateList(style.iconTintRes, ctx)
                    (pagerView as View).setBackgroundColor(ctx.getColor(style.stripColorRes))
                    (toolbarView as View).setBackgroundColor(ctx.getColor(style.backgroundColorRes))
                    (emptyStateView as TextView).text = title
                    (footerView as TextView).text = subtitle
                    // A new click listener is built on every bind, so it always refers to the cell
                    // currently at this position.
                    root.setOnClickListener(RecordClickListener(cameraViewHolder, cell, 1))
                }

                // `false` marks a full bind. The payload path below passes `true` instead.
                cameraViewHolder.bindCell(cell, false)
            }
        }
    }

    /**
     * If any payload equals `PAYLOAD_SLOT_CHANGED`, only the cell part of a record is rebound,
     * with `true`. Headers and out-of-range positions are then skipped without a full rebind. Any
     * other payload, or none, falls through to the full bind.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isNotEmpty() && payloads.any { it == PAYLOAD_SLOT_CHANGED }) {
            val item = items.getOrNull(position) as? Record ?: return
            (holder as? CameraCellViewHolder)?.bindCell(item.data, true)
            return
        }
        onBindViewHolder(holder, position)
    }

    /**
     * Cancels and drops a running progress animation so it stops driving views once the holder is
     * recycled and reused.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is CameraCellViewHolder) {
            holder.progressAnimator?.cancel()
            holder.progressAnimator = null
        }
    }

    // region DragCallbacks

    override fun isHeader(position: Int): Boolean =
        position in items.indices && items[position] is HourHeader

    /**
     * Does nothing when the position is not a header, the view is null or the view has no
     * `archiveHourTitle` child.
     */
    override fun bindHeader(itemView: View?, headerPosition: Int) {
        val header = items.getOrNull(headerPosition) as? HourHeader ?: return
        itemView?.findViewById<TextView>(R.id.archiveHourTitle)?.apply {
            text = String.format("%02d:00", header.hour)
        }
    }

    /**
     * Scans backward to the nearest header at or before `position`. With [H, R, R, H, R], position
     * 4 gives 3 and position 2 gives 0. If no header is found, it returns 0.
     */
    override fun getHeaderPosition(position: Int): Int {
        var idx = position
        while (idx >= 0) {
            if (isHeader(idx)) return idx
            idx -= 1
        }
        return 0
    }

    /**
     * True from the last `submitRecords` call until `onHeaderBound` resets it.
     */
    override fun needsRebind(): Boolean = dataChanged

    override fun onHeaderBound() {
        dataChanged = false
    }

    override fun getHeaderLayoutRes(): Int = R.layout.item_archive_hour_header

    /**
     * Returns the view type used by the creation override: `HourHeader` entries map to
     * `VIEW_TYPE_HEADER`, and everything else maps to `VIEW_TYPE_ITEM`.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position] is HourHeader) VIEW_TYPE_HEADER else VIEW_TYPE_ITEM
    }

    /**
     * Reports the flat size, headers included.
     */
    override fun getItemCount(): Int = items.size

    // endregion

    var dataChanged = false

    // region Helpers

    private fun buildDurationParts(totalSeconds: Long): ArchiveDurationParts {
        // Examples: 3725 seconds gives 1 hour and 2 minutes. 3600 seconds gives 1 hour with
        // minutes null. 125 seconds gives 2 minutes and 5 seconds. 120 seconds gives 2 minutes
        // with seconds null. 45 seconds gives 45 seconds. 0 gives 0 seconds, so the text is never
        // empty.
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60

        return if (totalSeconds >= 3600) {
            ArchiveDurationParts(hours.toInt(), minutes.toInt().takeIf { it > 0 })
        } else if (totalSeconds >= 60) {
            ArchiveDurationParts(minutes = minutes.toInt(), seconds = seconds.toInt().takeIf { it > 0 })
        } else {
            ArchiveDurationParts(seconds = seconds.toInt())
        }
    }

    /**
     * Formats each non-null part with its string resource, in the order hours, minutes, seconds,
     * and joins them with single spaces.
     */
    private fun buildDurationText(parts: ArchiveDurationParts, context: Context): String {
        val segments = buildList {
            parts.hours?.let { add(context.getString(R.string.archive_duration_hours, it)) }
            parts.minutes?.let { add(context.getString(R.string.archive_duration_minutes, it)) }
            parts.seconds?.let { add(context.getString(R.string.archive_duration_seconds, it)) }
        }
        return segments.joinToString(" ")
    }

    // endregion

    companion object {
        /**
         * Header and record view types. The payload string is matched by equality in the
         * partial-bind override.
         */
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_ITEM = 1
        private const val PAYLOAD_SLOT_CHANGED = "payload_slot"
    }
}
