/*
 * Lists a house's groups as GroupOption entries and moves one device between groups, treating an
 * empty group id as no group. Calls go through GroupsApi or GroupApiClient and wait for the first
 * result. Failures are logged and become null or false, but cancellation is rethrown so the
 * calling coroutine still stops.
 */
package app.devicegroup2

import app.util2.awaitFirst
import hr.d_2
import app.hub.models.GroupOption
import org.cyberix.android.iotapi.net.GroupsApi
import app.di.holders.e_2
import java.util.concurrent.CancellationException

class GroupSelectionData(private val groupApi: GroupApiClient) {
    suspend fun loadGroups(houseId: String, category: String?): List<GroupOption>? =
        runCatching {
            // An empty category is sent as null, the same as giving no category.
            GroupsApi(groupApi.scope).getGroups2(houseId, category?.takeIf { it.isNotEmpty() }).n(e_2.c).awaitFirst()
                .map { g ->
                    // Fall back to the device list when the server reports no count
                    val count = if (g.deviceCount > 0) g.deviceCount else g.devices.size
                    GroupOption(id = g.id, title = g.title, devices = count)
                }
        }.onFailure {
            // Rethrowing stops coroutine cancellation from being swallowed into a null result.
            if (it is CancellationException) throw it
            val logger = d_2.a
            logger.o("GroupSelectionData")
            logger.m(it, "groups failed")
        }.getOrNull()

    suspend fun reassignDevice(
        houseId: String,
        deviceId: String,
        fromGroupId: String,
        toGroupId: String,
    ): Boolean = runCatching {
        val from = fromGroupId.takeIf { it.isNotEmpty() }
        val to = toGroupId.takeIf { it.isNotEmpty() }
        when {
            // With both ids present, a single moveDevice2 call does the whole move.
            from != null && to != null ->
                GroupsApi(groupApi.scope).moveDevice2(houseId, from, deviceId, to).n(e_2.c).awaitFirst().a.h()

            // Remove the device from its group; an emptied group is deleted
            from != null -> {
                val group = GroupsApi(groupApi.scope).getGroup2(houseId, from).n(e_2.c).awaitFirst()
                // Example: the group holds a and b and deviceId is b, so rem is [a] and the group
                // is edited. If the group held only b, rem would be empty and the group would be
                // deleted.
                val rem = group.devices.map { it.deviceId.orEmpty() }.filter { it.isNotEmpty() && it != deviceId }
                if (rem.isEmpty()) {
                    GroupsApi(groupApi.scope).deleteGroup2(houseId, from).n(e_2.c).awaitFirst().a.h()
                } else {
                    groupApi.editGroup(houseId, from, GroupRequests.toUpsertRequest(group.title, rem))
                        .n(e_2.c).awaitFirst().a.h()
                }
            }

            // Add the device to the target group
            else -> {
                val group = GroupsApi(groupApi.scope).getGroup2(houseId, to.orEmpty()).n(e_2.c).awaitFirst()
                val ids = group.devices.map { it.deviceId.orEmpty() }.filter { it.isNotEmpty() }
                // The edit sends the complete device list, so the current ids are read first and
                // deviceId is appended to keep the existing members.
                groupApi.editGroup(houseId, to.orEmpty(), GroupRequests.toUpsertRequest(group.title, ids + deviceId))
                    .n(e_2.c).awaitFirst().a.h()
            }
        }
    }.onFailure {
        // As in loadGroups, cancellation escapes instead of turning into false.
        if (it is CancellationException) throw it
        val logger = d_2.a
        logger.o("GroupSelectionData")
        logger.m(it, "assign failed")
    }.getOrDefault(false)
}
