/*
 * Loads the devices that can join a new group and creates a group from the chosen device ids, both
 * through GroupsApi on the client's scope. Each call waits for the first result. Any failure is
 * logged and becomes null or false, so exceptions never reach callers.
 */
package app.devicegroup2

import app.util2.awaitFirst
import hr.d_2
import app.hub.models.RoomDevice
import org.cyberix.android.iotapi.entity.devicegroup.GroupUpsertRequest
import org.cyberix.android.iotapi.net.GroupsApi
import app.di.holders.e_2

class GroupCreationData(private val groupApi: GroupApiClient) {
    suspend fun loadAvailableDevices(houseId: String): List<RoomDevice>? =
        runCatching {
            GroupsApi(groupApi.scope).getAvailableDevices2(houseId, null).n(e_2.c).awaitFirst()
                .map { d -> d.toDeviceItem(d.classType) }
        }.onFailure {
            val logger = d_2.a
            logger.o("GroupCreationData")
            logger.m(it, "available devices failed")
        }.getOrNull()

    suspend fun createGroup(
        houseId: String,
        groupName: String,
        selectedDeviceIds: List<String>,
    ): Boolean = runCatching {
        // Each selected id becomes a DeviceRef in selection order, and the third argument is
        // always null.
        val request = GroupUpsertRequest(groupName, selectedDeviceIds.map { GroupUpsertRequest.DeviceRef(it) }, null)
        GroupsApi(groupApi.scope).createGroup2(houseId, request).n(e_2.c).awaitFirst().a.h()
    }.onFailure {
        val logger = d_2.a
        logger.o("GroupCreationData")
        logger.m(it, "create group failed")
    }.getOrDefault(false)
}
