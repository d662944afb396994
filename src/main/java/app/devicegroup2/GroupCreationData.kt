/*
 * Loads the devices that can join a new group and creates a group from the chosen device ids, both
 * through GroupsApi on the client's scope. Each call waits for the first result. Any failure other
 * than cancellation is logged and becomes null or false, so only cancellation reaches callers.
 */
package app.devicegroup2

import app.hub.models.RoomDevice
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.rx2.awaitFirst
import org.cyberix.android.iotapi.entity.devicegroup.GroupDevice
import org.cyberix.android.iotapi.entity.devicegroup.GroupUpsertRequest
import org.cyberix.android.iotapi.net.GroupsApi
import retrofit2.Response
import timber.log.Timber

class GroupCreationData(private val groupApi: GroupApiClient) {
    suspend fun loadAvailableDevices(houseId: String): List<RoomDevice>? =
        runCatching {
            (GroupsApi(groupApi.scope).getAvailableDevices(houseId, null).subscribeOn(Schedulers.io()).awaitFirst() as List<GroupDevice>)
                .map { d -> d.toDeviceItem(d.classType) }
        }.onFailure {
            if (it is CancellationException) throw it
            Timber.tag("GroupCreationData")
            Timber.e(it, "available devices failed")
        }.getOrNull()

    suspend fun createGroup(
        houseId: String,
        groupName: String,
        selectedDeviceIds: List<String>,
    ): Boolean = runCatching {
        // Each selected id becomes a DeviceRef in selection order, and the third argument is
        // always null.
        val request = GroupUpsertRequest(groupName, ArrayList(selectedDeviceIds.map { GroupUpsertRequest.DeviceRef(it) }), null)
        (GroupsApi(groupApi.scope).createGroup(houseId, request).subscribeOn(Schedulers.io()).awaitFirst() as Response<*>).isSuccessful
    }.onFailure {
        if (it is CancellationException) throw it
        Timber.tag("GroupCreationData")
        Timber.e(it, "create group failed")
    }.getOrDefault(false)
}
