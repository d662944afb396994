/*
 * Reacts to a route becoming available by reading cached resources through the snapshot store and
 * invalidating the matching repository data. NetworkStatus flows are collected through a kind 0
 * FlowStep, which calls syncHouse back only for the currently active route.
 */
package app.session3

import api.connection.LocalCenterRepository
import api.connection.Route
import app.cache.CacheIdentity
import app.house.HouseRepository
import app.session.AccountIdentity
import app.snapshot.cache.SnapshotCache
import app.util.DeviceRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlin.jvm.internal.Ref
import app.cache.RowStyle

class HouseSyncer(
    val status: NetworkStatus,
    private val repos: DeviceRepository,
    val contextRepository: LocalCenterRepository,
    private val store: SnapshotCache,
    private val scope: AccountIdentity,
    private val ioScope: CoroutineScope,
) {
    private val pending = ArrayList<Any>()

    suspend fun syncHouse(route: Route) {
        val houseRepository = repos.houseRepository as HouseRepository
        // The cast throws if the flow holds null; an empty id skips the per-house resources but
        // still reaches the houses check.
        val houseId = houseRepository.houseIdFlow.value as String
        if (houseId.length > 0) {
            if (fetchResource("cameras", route, houseId)) {
                repos.cameras.invalidateHouse(houseId)
            }
            if (fetchResource("devices", route, houseId)) {
                repos.devices.devicesSource.invalidateHouse(houseId)
            }
            if (fetchResource("groups", route, houseId)) {
                repos.rooms.groups.invalidateHouse(houseId)
            }
        }
        if (fetchResource("houses", route, "")) {
            houseRepository.houseInfoStore.refreshEntry("")
        }
    }

    /**
     * Reports true only when the store returns a non-null entry for a reference built from the
     * opcode, route, house id, local context id and scope identity.
     */
    suspend fun fetchResource(opcode: String, route: Route, houseId: String): Boolean {
        val backend = contextRepository.view.value
        val ref = RowStyle(opcode, route, houseId, backend.local?.contextId, CacheIdentity(scope.identity()))
        return store.read(ref) != null
    }

    suspend fun collectStatus(source: StateFlow<Boolean?>, route: Route) {
        var last = Ref.ObjectRef<Any?>()
        source.collect(FlowStep(last, route, this, 0))
    }
}
