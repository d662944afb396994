/*
 * Room to HouseRoom for the rooms list, beside HouseRoom.
 */
package app.hub.models

import org.cyberix.android.iotapi.entity.house.Room

/** Copies only id and title (as MiscHelpers.toHouseRoom does); a missing id or title becomes empty, so the list drops it. */
fun Room.toRoomInfo(): HouseRoom = HouseRoom(id.orEmpty(), title.orEmpty())
