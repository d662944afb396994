/*
 * Exposes the rooms as a SnapshotCache stored under the name groups and filled by
 * RoomFetcher.fetch, built once per repository.
 */
package app.data.rooms

import app.cache.SnapshotCache
import app.cache.DataCache
import com.google.gson.reflect.TypeToken
import org.cyberix.android.iotapi.entity.house.Room

class RoomsRepository(
    deps: DataCache
) : RoomSource {

    override val groups: SnapshotCache<Room?>

    init {
        val fetcher = RoomFetcher()
        val type = TypeToken.get(Room::class.java).type
        groups = SnapshotCache("groups", type, deps, fetcher::fetch)
    }
}
