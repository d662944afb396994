/*
 * Lists a house's groups as GroupOption entries and moves one device between groups, treating an
 * empty group id as no group. Calls go through GroupsApi or GroupApiClient and wait for the first
 * result. Failures are logged and become null or false, but cancellation is rethrown so the
 * calling coroutine still stops.
 */
package app.devicegroup2

import app.hub.models.GroupOption
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.rx2.awaitFirst
import org.cyberix.android.iotapi.entity.devicegroup.Group
import org.cyberix.android.iotapi.net.GroupsApi
import retrofit2.Response
import timber.log.Timber
import java.util.concurrent.CancellationException

class GroupSelectionData(private val groupApi: GroupApiClient) {
    suspend fun loadGroups(houseId: String, category: String?): List<GroupOption>? =
        runCatching {
            // An empty category is sent as null, the same as giving no category.
            (GroupsApi(groupApi.scope).getGroups(houseId, category?.takeIf { it.isNotEmpty() }).subscribeOn(Schedulers.io()).awaitFirst() as List<Group>)
                .map { g ->
                    // Fall back to the device list when the server reports no count
                    val count = if (g.deviceCount > 0) g.deviceCount else g.devices.size
                    GroupOption(id = g.id, title = g.title, deviceCount = count)
                }
        }.onFailure {
            // Rethrowing stops coroutine cancellation from being swallowed into a null result.
            if (it is CancellationException) throw it
            Timber.tag("GroupSelectionData")
            Timber.e(it, "groups failed")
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
            // With both ids present, a single moveDevice call does the whole move.
            from != null && to != null ->
                (GroupsApi(groupApi.scope).moveDevice(houseId, from, deviceId, to).subscribeOn(Schedulers.io()).awaitFirst() as Response<*>).isSuccessful

            // Remove the device from its group; an emptied group is deleted
            from != null -> {
                val group = GroupsApi(groupApi.scope).getGroup(houseId, from).subscribeOn(Schedulers.io()).awaitFirst() as Group
                // Example: the group holds a and b and deviceId is b, so rem is [a] and the group
                // is edited. If the group held only b, rem would be empty and the group would be
                // deleted.
                val rem = group.devices.map { it.deviceId.orEmpty() }.filter { it.isNotEmpty() && it != deviceId }
                if (rem.isEmpty()) {
                    (GroupsApi(groupApi.scope).deleteGroup(houseId, from).subscribeOn(Schedulers.io()).awaitFirst() as Response<*>).isSuccessful
                } else {
                    (groupApi.editGroup(houseId, from, GroupRequests.toUpsertRequest(group.title, ArrayList(rem)))
                        .subscribeOn(Schedulers.io()).awaitFirst() as Response<*>).isSuccessful
                }
            }

            // Add the device to the target group
            else -> {
                val group = GroupsApi(groupApi.scope).getGroup(houseId, to.orEmpty()).subscribeOn(Schedulers.io()).awaitFirst() as Group
                val ids = group.devices.map { it.deviceId.orEmpty() }.filter { it.isNotEmpty() }
                // The edit sends the complete device list, so the current ids are read first and
                // deviceId is appended to keep the existing members.
                (groupApi.editGroup(houseId, to.orEmpty(), GroupRequests.toUpsertRequest(group.title, ArrayList(ids + deviceId)))
                    .subscribeOn(Schedulers.io()).awaitFirst() as Response<*>).isSuccessful
            }
        }
    }.onFailure {
        // As in loadGroups, cancellation escapes instead of turning into false.
        if (it is CancellationException) throw it
        Timber.tag("GroupSelectionData")
        Timber.e(it, "assign failed")
    }.getOrDefault(false)
}
