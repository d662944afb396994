/*
 * Converts a group name and a list of device id strings into a GroupUpsertRequest. The request's
 * device list holds one DeviceRef per id, in the same order, and its third argument is always
 * null.
 */
package app.devicegroup2;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import org.cyberix.android.iotapi.entity.devicegroup.GroupUpsertRequest;

public abstract class GroupRequests {
    /**
     * Builds an upsert request for a group with the given name and device ids.
     */
    public static final GroupUpsertRequest toUpsertRequest(String name, ArrayList deviceIds) {
        ArrayList refs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(deviceIds, 10));
        int size = deviceIds.size();
        int index = 0;
        while (index < size) {
            Object item = deviceIds.get(index);
            index++;
            // Each element must be a String; anything else throws ClassCastException.
            String id = (String)item;
            refs.add(new GroupUpsertRequest.DeviceRef(id));
        }

        return new GroupUpsertRequest(name, refs, null);
    }
}
