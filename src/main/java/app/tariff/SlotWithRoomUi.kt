/*
 * Immutable value pairing one slot and its entity with the room it belongs to and its
 * SlotsByRoomType.
 */
package app.tariff

import org.cyberix.android.app.smart_home.ui.activity.tariff.model.SlotsByRoomType

data class SlotWithRoomUi(
    val roomId: String,
    val roomName: String,
    val slotId: String,
    val entityId: String,
    val entityName: String,
    val type: SlotsByRoomType,
)
