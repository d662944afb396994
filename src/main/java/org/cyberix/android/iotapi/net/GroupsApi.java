/*
 * Forwards device-group queries and commands to the IGroups service, one service call per method,
 * with arguments passed through unchanged and the io.reactivex.Observable result returned as is. Unlike EventsApi,
 * the constructor takes a ClientMode and hands it to BaseApiClient, which builds the service the
 * methods cast and call.
 */
package org.cyberix.android.iotapi.net;

import org.cyberix.android.iotapi.entity.devicegroup.Group;
import org.cyberix.android.iotapi.entity.devicegroup.GroupActionRequest;
import org.cyberix.android.iotapi.entity.devicegroup.GroupUpsertRequest;

public final class GroupsApi extends BaseApiClient {
    public GroupsApi(final ClientMode clientMode) {
        super(IGroups.class, clientMode);
    }

    //region Queries
    public io.reactivex.Observable<java.util.List<Group>> getGroups(String houseId, String locationId) {
        return ((IGroups) service).getGroups(houseId, locationId);
    }

    public io.reactivex.Observable getGroup(String houseId, String groupId) {
        return ((IGroups) service).getGroup(houseId, groupId);
    }

    public io.reactivex.Observable getAvailableDevices(String houseId, String locationId) {
        return ((IGroups) service).getAvailableDevices(houseId, locationId);
    }

    //endregion

    //region Commands
    public io.reactivex.Observable createGroup(String houseId, GroupUpsertRequest request) {
        return ((IGroups) service).createGroup(houseId, request);
    }

    /** Применение команды(или нескольких) к группе. */
    public io.reactivex.Observable performGroupAction(String houseId, String groupId, GroupActionRequest request) {
        // The service method is named action; a single request may carry one command or several.
        return ((IGroups) service).action(houseId, groupId, request);
    }

    public io.reactivex.Observable editGroup(String houseId, String groupId, final GroupUpsertRequest request) {
        return ((IGroups) service).editGroup(houseId, groupId, request);
    }
    public io.reactivex.Observable moveDevice(String houseId, String groupId, final String deviceId, final String targetGroupId) {
        // Moves deviceId from groupId to targetGroupId in one call; nothing is checked locally
        // first.
        return ((IGroups) service).moveDevice(houseId, groupId, deviceId, targetGroupId);
    }
    public io.reactivex.Observable deleteGroup(String houseId, String groupId) {
        return ((IGroups) service).deleteGroup(houseId, groupId);
    }
    //endregion
}
