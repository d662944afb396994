/*
 * Room to HouseRoom for the rooms list. It sits in package app.hub.models beside HouseRoom, but in
 * this folder because Room's entity package is not yet in the plain build that takes app/hub/models.
 */
package app.hub.models

import org.cyberix.android.iotapi.entity.house.Room

/** Copies only id and title (as l_2.b does); a missing id or title becomes empty, so the list drops it. */
fun Room.toRoomInfo(): HouseRoom = HouseRoom(id.orEmpty(), title.orEmpty())
