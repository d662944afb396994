/*
 * Adapts a list of events, with day-separator and loader rows mixed in, to a RecyclerView with
 * sticky day headers. The list is sorted newest first: insertDayHeaders adds "new_day" marker
 * events before each day's first event, and getItemViewType picks a row layout from the marker,
 * the loader flag and eventsType. Binding looks up each event's source device in devicesById by
 * origin_id. lastSeenMillis is shared by findUnseenCount and the row styling, and zero means
 * nothing counts as new. The DragCallbacks overrides let the sticky-header decoration find and
 * draw the header row for any position.
 */
package app.device.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.home.ui.HomeUtils.Companion.toDeviceCategory
import app.device.ui.eventVisualFor
import app.scripts.ui.ViewHolder
import app.ui.DragCallbacks
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import java.util.Calendar
import java.util.Date
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.ItemEventCameraDsBinding
import org.cyberix.android.app.smart_home_services.databinding.ItemEventDsBinding
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.events.Event
import timber.log.Timber

class EventsAdapter(
    val eventsType: DeviceType,
    val cameraOpener: CameraActivityRef?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), DragCallbacks {
    /**
     * Backing list for every row: events, "new_day" markers and loader entries. Callers mutate it
     * directly, so positions here are adapter positions.
     */
    var items: MutableList<Event> = ArrayList()
    var device: Device? = null
    /**
     * Keyed by device id and matched against each event's origin_id during binding. A missing key
     * gives a null device to the row binders.
     */
    var devicesById: HashMap<String, Device> = HashMap()
    var lastSeenMillis: Long = 0
    /** The last seen moment as the events screen and its cache name it. */
    var markerTime: Long
        get() = lastSeenMillis
        set(value) { lastSeenMillis = value }

    var hasPendingLoad = false
    /**
     * Reused by every isDifferentDay call, so each call overwrites its time.
     */
    val calendar: Calendar = Calendar.getInstance()

    fun removeLoader() {
        // Searches from the end because the loader row sits at the bottom. Only the last one is
        // removed.
        val index = items.indexOfLast { it.isLoader }
        if (index == -1) {
            Timber.d("deleteLoader not found")
            return
        }
        items.removeAt(index)
        notifyItemRemoved(index)
    }

    // Number of events newer than the last seen moment, counted from the top and skipping date headers.
    fun findUnseenCount(): Int {
        // Zero means no last-seen moment, so no event counts as unseen.
        if (lastSeenMillis == 0L) return 0
        var count = 0
        for (i in items.indices) {
            // Example: lastSeen 100 and rows [header, 150, 120, 90, 200]. The header is skipped,
            // 150 and 120 are counted, and 90 stops the loop, giving 2. This relies on
            // newest-first order.
            if (isNewDayHeader(i)) continue
            if (lastSeenMillis < items[i].createdAtMillis) {
                count++
            } else {
                break
            }
        }
        return count
    }

    fun isNewDayHeader(position: Int): Boolean {
        return items[position].type == "new_day"
    }

    override fun isHeader(position: Int): Boolean {
        return isNewDayHeader(position)
    }

    // Position of the closest date header at or above the given position.
    override fun getHeaderPosition(position: Int): Int {
        // Example: headers at 0 and 5 and position 7. The loop checks 7, 6 and 5 and returns 5.
        // The position must be below items.size.
        var p = position
        do {
            if (isNewDayHeader(p)) return p
        } while (--p >= 0)
        // Reached only when no header lies above the position.
        return 0
    }

    override fun bindHeader(header: View, position: Int) {
        val date = items[position].createdAtMillis
        // This round trip through Date returns the same millisecond value.
        val dateMillis = Date(date).time
        val label = EventListUtils.formatDayLabel(dateMillis, header.context)

        header.findViewById<TextView>(R.id.eventDayText)?.text = label
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // Checked first, so a loader row never becomes a date or event row.
            items[position].isLoader -> TYPE_LOAD_MORE
            items[position].type == "new_day" -> TYPE_DATE
            else -> {
                when (eventsType) {
                    DeviceType.TYPE_CAMERA, DeviceType.TYPE_CURRENT_CAMERA -> TYPE_CAMERA
                    DeviceType.TYPE_HUB, DeviceType.TYPE_LIGHTNING, DeviceType.TYPE_CLIMATE -> TYPE_DEVICE
                    DeviceType.TYPE_DEVICE_NEW -> TYPE_DEVICE_NEW
                    // Guard events carrying links use the camera layout so that their snapshot can
                    // be shown.
                    DeviceType.TYPE_GUARD -> if (items[position].hasLinks()) TYPE_CAMERA else TYPE_DEVICE
                    else -> TYPE_DEVICE
                }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        return when (type) {
            // TYPE_DEVICE and TYPE_DEVICE_NEW both reach the EventDispatcher branch below. Only
            // the binding step tells them apart.
            TYPE_DATE -> DateViewHolder(
                inflater.inflate(
                    R.layout.item_event_date_ds,
                    viewGroup,
                    false
                ).apply {
                    isClickable = false
                })

            TYPE_LOAD_MORE -> ViewHolder(
                inflater.inflate(
                    R.layout.item_event_loader_ds,
                    viewGroup,
                    false
                )
            )

            TYPE_CAMERA -> BottomNavHolder(
                cameraOpener,
                ItemEventCameraDsBinding.inflate(
                    inflater,
                    viewGroup,
                    false
                )
            ).apply {
                itemView.isClickable = false
            }

            else -> EventDispatcher(
                ItemEventDsBinding.inflate(
                    inflater,
                    viewGroup,
                    false
                )
            ).apply {
                itemView.isClickable = false
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Date rows are matched by holder class and return early. Loader rows match no branch
        // below, so nothing is bound to them.
        when (holder) {
            is DateViewHolder -> {
                val date = items[position].createdAtMillis
                val dateMillis = Date(date).time
                val label = EventListUtils.formatDayLabel(dateMillis, holder.itemView.context)

                holder.itemView.findViewById<TextView>(R.id.eventDayText)?.text = label
                return
            }
        }

        when (holder.itemViewType) {
            TYPE_DEVICE -> {
                (holder as EventDispatcher).dispatchEvent(
                    items[position],
                    lastSeenMillis,
                    devicesById[items[position].origin_id],
                    eventsType.toDeviceCategory()
                )
            }

            TYPE_CAMERA -> {
                val cameraHolder = holder as BottomNavHolder
                val event = items[position]
                val device = devicesById[items[position].origin_id]
                val feed = eventsType.toDeviceCategory()
                val itemView = cameraHolder.itemView
                val visual = eventVisualFor(feed, device, event)
                val binding = cameraHolder.binding
                EventListUtils.bindEventItem(binding.eventItem, binding.root, event, lastSeenMillis, visual)
                // The camera snapshot is shown only when the event carries a link to it.
                if (event.links.isNotEmpty() && event.hasPreview()) {
                    binding.cameraImageContainer.visibility = View.VISIBLE
                    binding.cameraImage.visibility = View.VISIBLE
                    binding.iconCameraOff.visibility = View.GONE
                    // Only the first link is used, and it must be an Event.LinkObj or the cast
                    // throws.
                    val link = event.links[0] as Event.LinkObj
                    Glide.with(itemView.context)
                        .load(link.mobileLinkPhoto)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .listener(EventSnapshotListener(cameraHolder))
                        .into(binding.cameraImage)
                    itemView.setOnClickListener(EventVideoLinkClickListener(cameraHolder, link))
                    return
                }
                binding.cameraImageContainer.visibility = View.GONE
                itemView.setOnClickListener(null)
                itemView.isClickable = false
            }

            TYPE_DEVICE_NEW -> {
                (holder as EventDispatcher).dispatchEvent(
                    items[position],
                    lastSeenMillis,
                    if (devicesById.isEmpty()) device else devicesById[items[position].origin_id],
                    eventsType.toDeviceCategory()
                )
            }
        }
    }

    companion object {
        /**
         * View-type ids used only inside this adapter. They only need to be distinct from each
         * other.
         */
        private const val TYPE_DATE = 2
        private const val TYPE_DEVICE = 4
        private const val TYPE_CAMERA = 6
        private const val TYPE_LOAD_MORE = 7
        private const val TYPE_DEVICE_NEW = 8
    }

    fun isDifferentDay(e1: Event, e2: Event): Boolean {
        // Compares calendar year and day of year in the default time zone. For example, 31
        // December and 1 January differ by year even though their day numbers do not match anyway.
        calendar.timeInMillis = e1.createdAtMillis
        val year1 = calendar.get(Calendar.YEAR)
        val day1 = calendar.get(Calendar.DAY_OF_YEAR)

        calendar.timeInMillis = e2.createdAtMillis
        val year2 = calendar.get(Calendar.YEAR)
        val day2 = calendar.get(Calendar.DAY_OF_YEAR)

        return year1 != year2 || day1 != day2
    }

    // Inserts a "new_day" marker in front of every event that starts another day.
    fun insertDayHeaders(list: MutableList<Event>) {
        var lastEvent: Event? = null
        var index = 0

        // The loop iterates over a copy because the original list grows while the loop runs.
        val origin = ArrayList(list)

        for (event in origin) {
            if (lastEvent != null && isDifferentDay(lastEvent, event)) {
                // The marker takes the new day's first event time, so the header shows that
                // event's day. Example: [A day1, B day1, C day2] becomes [A, B, marker, C]. The
                // first event never gets a marker.
                list.add(index, Event("new_day", event.createdAtMillis))
                // This index skips over the inserted marker so that later insertions stay aligned.
                index++
            }
            lastEvent = event
            index++
        }
    }

    override fun onHeaderBound() {
        // Only cleared here. Readers see the flag through isLoadPending.
        hasPendingLoad = false
    }

    override fun needsRebind(): Boolean {
        return hasPendingLoad
    }

    override fun getHeaderLayoutRes(): Int {
        // This is the same layout as the date rows, so bindHeader finds eventDayText in the sticky
        // header.
        return R.layout.item_event_date_ds
    }

    /**
     * Counts every listed event as seen: the last seen moment moves to the newest event, so no
     * row keeps the new-event text colour.
     */
    fun markEventsSeen() {
        val newest = items.filter { !it.isLoader }.maxOfOrNull { it.createdAtMillis } ?: return
        if (newest > lastSeenMillis) {
            lastSeenMillis = newest
            notifyDataSetChanged()
        }
    }
}
