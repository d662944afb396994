/*
 * Forwards device-group queries and commands to the IGroups service, one service call per method,
 * with arguments passed through unchanged and the ze.h result returned as is. Unlike EventsApi,
 * the constructor takes a ClientMode and hands it to BaseApiClient, which builds the service the
 * methods cast and call.
 */
package org.cyberix.android.iotapi.net;

import org.cyberix.android.iotapi.entity.devicegroup.GroupActionRequest;
import org.cyberix.android.iotapi.entity.devicegroup.GroupUpsertRequest;

public final class GroupsApi extends BaseApiClient {
    public GroupsApi(final ClientMode clientMode) {
        super(IGroups.class, clientMode);
    }

    //region Queries
    public ze.h getGroups(String houseId, String locationId) {
        return ((IGroups) service).getGroups(houseId, locationId);
    }

    public ze.h getGroup(String houseId, String groupId) {
        return ((IGroups) service).getGroup(houseId, groupId);
    }

    public ze.h getAvailableDevices(String houseId, String locationId) {
        return ((IGroups) service).getAvailableDevices(houseId, locationId);
    }

    //endregion

    //region Commands
    public ze.h createGroup(String houseId, GroupUpsertRequest request) {
        return ((IGroups) service).createGroup(houseId, request);
    }

    /** Применение команды(или нескольких) к группе. */
    public ze.h performGroupAction(String houseId, String groupId, GroupActionRequest request) {
        // The service method is named action; a single request may carry one command or several.
        return ((IGroups) service).action(houseId, groupId, request);
    }

    public ze.h editGroup(String houseId, String groupId, final GroupUpsertRequest request) {
        return ((IGroups) service).editGroup(houseId, groupId, request);
    }
    public ze.h moveDevice(String houseId, String groupId, final String deviceId, final String targetGroupId) {
        // Moves deviceId from groupId to targetGroupId in one call; nothing is checked locally
        // first.
        return ((IGroups) service).moveDevice(houseId, groupId, deviceId, targetGroupId);
    }
    public ze.h deleteGroup(String houseId, String groupId) {
        return ((IGroups) service).deleteGroup(houseId, groupId);
    }
    //endregion
}
