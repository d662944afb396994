/*
 * Answers whether a house has a camera for a device node, using a camera list held in a
 * SnapshotCache and filled by CameraFetcher.
 */
package app.continuation

import api.connection.Route
import app.cache.DataCache
import app.cache.SnapshotCache
import app.cache.TimeoutPolicy
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import com.google.gson.reflect.TypeToken

class CameraRepository(deps: DataCache, fetcher: CameraFetcher) : CameraSource {

    /**
     * Reads are keyed by house and route, use a TimeoutPolicy of 5_000L, and load through
     * fetcher::fetch.
     */
    val cameras = SnapshotCache(
        transportName = "cameras",
        freshness = TimeoutPolicy(5_000L),
        type = object : TypeToken<List<CameraCommon>>() {}.type,
        deps = deps,
        fetcher = fetcher::fetch
    )

    fun invalidateHouse(houseId: String) {
        cameras.refreshEntry(houseId)
    }

    suspend fun hasCamera(houseId: String, failoverMode: Route, deviceNodeId: String): Boolean {
        // An empty node id or a null cache read both give false.
        if (deviceNodeId.isEmpty()) return false

        val cached = cameras.readCached(houseId, failoverMode) as List<CameraCommon>? ?: return false

        return cached.any { it.nodeId == deviceNodeId }
    }
}
