/*
 * The cached room groups of a house, as the dependency graph hands them out (RoomsRepository).
 */
package app.data.rooms

import app.cache.SnapshotCache
import org.cyberix.android.iotapi.entity.house.Room

interface RoomSource {
    val groups: SnapshotCache<Room?>
}
