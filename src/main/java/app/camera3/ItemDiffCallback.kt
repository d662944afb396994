/*
 * Drives a RecyclerView DiffUtil comparison for four kinds of list, chosen by kind: archive hour
 * headers and records (0), camera summaries (1), room devices with section titles (2) and guard
 * rows (3). Each constructor fixes kind and the two lists, and every override then switches on
 * kind, so a new list type needs a branch in all five methods. For kinds 1 and 2 the size methods
 * and every lookup read the swapped fields the same way, so an old position always indexes the
 * list that holds the old items. The casts assume each list holds only the types its kind expects.
 */
package app.camera3

import androidx.recyclerview.widget.DiffUtil
import app.camera.model.CameraSummary
import app.camera.ui.CamerasAdapter
import app.camera2.HourHeader
import app.camera2.ListItem
import app.camera2.Record
import app.guard.CameraRow
import app.guard.DeviceRow
import app.guard.GuardListAdapter
import app.guard.GuardRow
import app.guard.ZoneHeader
import app.hub.models.RoomDevice
import feature.settings.group.SectionTitle

class ItemDiffCallback : DiffUtil.Callback {
    // For kinds 1 and 2 the roles of the two lists are swapped: newItems holds the old list.
    val oldItems: List<Any>
    val newItems: List<Any>
    val kind: Int

    constructor(newItems: ArrayList<Any>, oldItems: List<Any>, kind: Int) {
        this.kind = kind
        this.newItems = newItems
        this.oldItems = oldItems
    }

    constructor(oldItems: List<Any>, newItems: List<Any>) {
        this.kind = 0
        this.oldItems = oldItems
        this.newItems = newItems
    }

    constructor(oldItems: List<Any>, newItems: List<Any>, adapter: GuardListAdapter) {
        this.kind = 3
        this.oldItems = oldItems
        this.newItems = newItems
    }

    /**
     * DiffUtil calls this only for pairs that areItemsTheSame accepted; kind 1 compares field by
     * field, so a change in any listed property triggers a rebind, while kinds 0 and 2 rely on
     * equals.
     */
    override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean = when (kind) {
        0 -> oldItems[oldPosition] == newItems[newPosition]

        1 -> {
            val a = newItems[oldPosition] as CameraSummary
            val b = oldItems[newPosition] as CameraSummary
            a.id == b.id && a.title == b.title && a.previewUrl == b.previewUrl &&
                a.roomId == b.roomId && a.availability == b.availability &&
                a.enabled == b.enabled && a.recording == b.recording &&
                a.patrolOn == b.patrolOn
        }

        2 -> newItems[oldPosition] == oldItems[newPosition]

        else -> {
            val o = oldItems[oldPosition] as GuardRow
            val n = newItems[newPosition] as GuardRow
            when {
                // Rows of different types never count as unchanged, even if their keys matched in
                // areItemsTheSame.
                o is ZoneHeader && n is ZoneHeader -> o.title == n.title
                o is DeviceRow && n is DeviceRow -> GuardListAdapter.areModelsEqual(o.model, n.model)
                o is CameraRow && n is CameraRow -> GuardListAdapter.areModelsEqual(o.model, n.model)
                else -> false
            }
        }
    }

    override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean = when (kind) {
        0 -> {
            val o = oldItems[oldPosition] as ListItem
            val n = newItems[newPosition] as ListItem
            when {
                // Headers match by hour and records by start, end and kind; a header never matches
                // a record.
                o is HourHeader && n is HourHeader -> o.hour == n.hour

                o is Record && n is Record -> {
                    val a = o.data
                    val b = n.data
                    a.startTime == b.startTime && a.endTime == b.endTime && a.kind == b.kind
                }

                else -> false
            }
        }

        1 -> {
            val a = newItems[oldPosition] as CameraSummary
            val b = oldItems[newPosition] as CameraSummary
            a.id == b.id
        }

        2 -> {
            val o = newItems[oldPosition]
            val n = oldItems[newPosition]
            // Devices match by key and any two section titles count as the same item; everything
            // else matches only itself, by identity.
            if (o is RoomDevice && n is RoomDevice) o.key == n.key
            else (o is SectionTitle && n is SectionTitle) || o === n
        }

        else -> GuardListAdapter.rowKey(oldItems[oldPosition] as GuardRow) ==
            GuardListAdapter.rowKey(newItems[newPosition] as GuardRow)
    }

    /**
     * Only reached when the items match but their contents differ. Kind 0 returns the slot payload
     * when the download slot is the sole difference, that is, when a copy of the old record with
     * the new slot equals the new record. Kind 1 returns the selection payload when preview,
     * availability and enabled are unchanged, so only the other fields moved. A null payload makes
     * the adapter rebind the whole row.
     */
    override fun getChangePayload(oldPosition: Int, newPosition: Int): Any? = when (kind) {
        0 -> {
            val o = oldItems[oldPosition] as ListItem
            val n = newItems[newPosition] as ListItem
            if (o !is Record || n !is Record) null
            else {
                val a = o.data
                val b = n.data
                if (a.copy(downloadSlot = b.downloadSlot) == b && a.downloadSlot != b.downloadSlot) {
                    "payload_slot"
                } else null
            }
        }

        1 -> {
            val a = newItems[oldPosition] as CameraSummary
            val b = oldItems[newPosition] as CameraSummary
            if (a.previewUrl == b.previewUrl && a.availability == b.availability &&
                a.enabled == b.enabled) {
                CamerasAdapter.payloadSelection
            } else null
        }

        else -> super.getChangePayload(oldPosition, newPosition)
    }

    override fun getNewListSize(): Int = when (kind) {
        0 -> newItems.size
        1 -> oldItems.size
        2 -> oldItems.size
        else -> newItems.size
    }

    override fun getOldListSize(): Int = when (kind) {
        0 -> oldItems.size
        1 -> newItems.size
        2 -> newItems.size
        else -> oldItems.size
    }
}
