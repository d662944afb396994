/*
 * Implements GroupApi by forwarding each call to a GroupsApi or HouseApi built fresh from the
 * shared ClientMode, and returns that API's result unchanged. The only state it keeps is scope.
 */
package app.devicegroup2

import org.cyberix.android.iotapi.entity.devicegroup.GroupUpsertRequest
import org.cyberix.android.iotapi.entity.house.ValidationRequest
import org.cyberix.android.iotapi.net.ClientMode
import org.cyberix.android.iotapi.net.GroupsApi
import org.cyberix.android.iotapi.net.HouseApi

/**
 * scope is public because GroupCreationData and GroupSelectionData build their own GroupsApi from
 * it for calls this interface lacks.
 */
class GroupApiClient(val scope: ClientMode) : GroupApi {

    override fun getGroups(
        houseId: String,
        groupId: String,
    ) = GroupsApi(scope).getGroup(houseId, groupId)

    override fun validate(
        houseId: String,
        request: ValidationRequest?,
    ) = HouseApi(scope).validateRequest(houseId, request)

    /**
     * Calls getAvailableDevices and passes deviceId through, even when it is null.
     */
    override fun getGroup3(
        houseId: String,
        deviceId: String?,
    ) = GroupsApi(scope).getAvailableDevices(houseId, deviceId)

    override fun editGroup(
        houseId: String,
        groupId: String,
        request: GroupUpsertRequest?,
    ) = GroupsApi(scope).editGroup(houseId, groupId, request)

    override fun deleteGroup(
        houseId: String,
        groupId: String,
    ) = GroupsApi(scope).deleteGroup(houseId, groupId)
}
