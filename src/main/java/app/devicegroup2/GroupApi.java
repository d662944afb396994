/*
 * Remote operations on the device groups of a house: delete, edit with an upsert request, paged
 * listing by a nextPage value, fetching a single group and validation; all but validate return an
 * Observable.
 */
package app.devicegroup2;

import org.cyberix.android.iotapi.entity.devicegroup.GroupUpsertRequest;
import org.cyberix.android.iotapi.entity.house.ValidationRequest;
import io.reactivex.Observable;
import io.reactivex.Single;

public interface GroupApi {
    Observable deleteGroup(String houseId, String groupId);

    Observable editGroup(String houseId, String groupId, GroupUpsertRequest request);

    Observable getGroups(String houseId, String nextPage);

    Observable getGroup3(String houseId, String groupId);

    Single validate(String houseId, ValidationRequest request);
}
