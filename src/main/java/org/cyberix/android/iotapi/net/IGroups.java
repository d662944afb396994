/*
 * Declares the Retrofit calls for device groups within one house: listing and reading groups,
 * creating, editing and deleting them, sending a group action, listing devices that can join, and
 * moving a device between groups. Every path is rooted at houses/{houseId}/device-groups, so
 * houseId must be given on each call.
 */
package org.cyberix.android.iotapi.net;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import org.cyberix.android.iotapi.entity.devicegroup.Group;
import org.cyberix.android.iotapi.entity.devicegroup.GroupActionRequest;
import org.cyberix.android.iotapi.entity.devicegroup.GroupDevice;
import org.cyberix.android.iotapi.entity.devicegroup.GroupUpsertRequest;

interface IGroups {
    /**
     * The classType filter is a String query value, and null omits it from the URL.
     */
    @GET("api/v1/houses/{houseId}/device-groups")
    Observable<List<Group>> getGroups(@Path("houseId") String houseId,
                                      @Query("classType") String filter);

    @GET("api/v1/houses/{houseId}/device-groups/{groupId}")
    Observable<Group> getGroup(@Path("houseId") String houseId,
                               @Path("groupId") String groupId);

    /**
     * Creation returns no body, so the caller learns the outcome only from the Response status.
     */
    @Headers("Content-Type: application/json")
    @POST("api/v1/houses/{houseId}/device-groups")
    Observable<Response<Void>> createGroup(@Path("houseId") String houseId,
                                              @Body GroupUpsertRequest groupUpsertRequest);
    /**
     * The PUT sends the same GroupUpsertRequest shape used for creation. When the status is
     * successful, the updated Group is in the Response body.
     */
    @Headers("Content-Type: application/json")
    @PUT("api/v1/houses/{houseId}/device-groups/{groupId}")
    Observable<Response<Group>> editGroup(@Path("houseId") String houseId,
                                             @Path("groupId") String groupId,
                                             @Body GroupUpsertRequest groupUpsertRequest);

    @DELETE("api/v1/houses/{houseId}/device-groups/{groupId}")
    Observable<Response<Void>> deleteGroup(@Path("houseId") String houseId,
                                              @Path("groupId") String groupId);

    /**
     * Sends one GroupActionRequest addressed to the group as a whole rather than to each device.
     */
    @Headers("Content-Type: application/json")
    @POST("api/v1/houses/{houseId}/device-groups/{groupId}/action")
    Observable<Response<Void>> action(@Path("houseId") String houseId,
                                         @Path("groupId") String groupId,
                                         @Body GroupActionRequest groupActionRequest);

    /**
     * Uses the same classType query as getGroups but returns GroupDevice entries.
     */
    @GET("api/v1/houses/{houseId}/device-groups/available-devices")
    Observable<List<GroupDevice>> getAvailableDevices(@Path("houseId") String houseId,
                                                      @Query("classType") String filter);

    /**
     * The groupId placeholder takes the source group (fromId) and targetGroupId the destination,
     * so swapping those two arguments moves the device the other way.
     */
    @PUT("api/v1/houses/{houseId}/device-groups/{groupId}/devices/{deviceId}/move-to/{targetGroupId}")
    Observable<Response<Void>> moveDevice(@Path("houseId") String houseId,
                                             @Path("groupId") String fromId,
                                             @Path("deviceId") String subjectDeviceId,
                                             @Path("targetGroupId") String toGroupId);
}
