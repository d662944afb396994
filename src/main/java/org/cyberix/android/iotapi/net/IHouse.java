/*
 * Declares, as Retrofit annotations, the HTTP calls the client makes for houses, rooms, guard
 * zones, controllers, support tickets, account email and password changes, house sharing and
 * remote connection. Retrofit builds an implementation at runtime from these declarations. Each
 * method turns its arguments into path segments, query parameters or a converted request body, and
 * wraps the reply in the declared return type. Methods returning Response<Void> expose only status
 * and headers, so callers judge success from the status code rather than from a parsed body. The
 * interface holds no state, and any order between calls is set by the server, not by this code.
 */
package org.cyberix.android.iotapi.net;

import java.util.List;
import java.util.Map;

import org.cyberix.android.iotapi.entity.account.UserInfo;
import org.cyberix.android.iotapi.entity.device.GuardSuitableResponse;
import org.cyberix.android.iotapi.entity.house.ActivateConnectionBody;
import org.cyberix.android.iotapi.entity.house.ConnectionInfo;
import org.cyberix.android.iotapi.entity.house.ControllerAddBody;
import org.cyberix.android.iotapi.entity.house.ControllerRename;
import org.cyberix.android.iotapi.entity.house.GuardDevicesNew;
import org.cyberix.android.iotapi.entity.house.GuardDevicesSuitable;
import org.cyberix.android.iotapi.entity.house.House;
import org.cyberix.android.iotapi.entity.house.HouseCreate;
import org.cyberix.android.iotapi.entity.house.HouseInfo;
import org.cyberix.android.iotapi.entity.house.HouseRename;
import org.cyberix.android.iotapi.entity.house.PasswordBody;
import org.cyberix.android.iotapi.entity.house.Profile;
import org.cyberix.android.iotapi.entity.house.RecoverBody;
import org.cyberix.android.iotapi.entity.house.Room;
import org.cyberix.android.iotapi.entity.house.RoomCreate;
import org.cyberix.android.iotapi.entity.house.UnboundHouseBody;
import org.cyberix.android.iotapi.entity.house.ValidationRequest;
import org.cyberix.android.iotapi.entity.house.ValidationResponse;
import org.cyberix.android.iotapi.entity.house.Variable;
import org.cyberix.android.iotapi.entity.house.timezone.TimezoneDTO;
import org.cyberix.android.iotapi.entity.support.ChatGetSupportBody;
import org.cyberix.android.iotapi.entity.support.ChatSendMessageBody;
import org.cyberix.android.iotapi.entity.support.MessagesResponse;
import org.cyberix.android.iotapi.entity.support.SupportTicketsResponse;
import org.cyberix.android.iotapi.entity.support.TicketBody;
import org.cyberix.android.iotapi.entity.support.TicketBodyOld;
import org.cyberix.android.iotapi.entity.support.TicketChatMessageResponse;
import org.cyberix.android.iotapi.entity.support.TicketChatResponse;
import org.cyberix.android.iotapi.entity.support.TicketResponse;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Declared without an access modifier, so only classes in this package can reference it. Its
 * relative paths resolve against the base URL of the Retrofit instance that creates it.
 */
interface IHouse {

  @GET("api/v1/houses")
  io.reactivex.Observable<List<House>> getHouses(@Query("showAddingDevices") boolean showAddingDevices);

  @GET("api/v1/houses/{houseId}")
  io.reactivex.Observable<House> getHouse(@Path("houseId") String houseId, @Query("onvif") boolean onvif, @Query("guardStatus") boolean guardStatus, @Query("showAddingDevices") boolean showAddingDevices);

  @GET("api/v1/houseInfo")
  io.reactivex.Observable<List<HouseInfo>> getHouseInfo(@Query("showAddingDevices") boolean showAddingDevices);

  @Headers("Content-Type: application/json")
  @POST("api/v1/houses")
  io.reactivex.Observable<House> addHouse(@Body HouseCreate body);

  @Headers("Content-Type: application/json")
  @HTTP(method = "DELETE", path = "api/v1/houses/{houseId}")
  io.reactivex.Completable removeHouse(@Path("houseId") String houseId);

  /**
   * Renaming uses POST on the same path that getHouse reads and removeHouse deletes. With
   * Response<Void>, only the status shows whether the rename took effect.
   */
  @POST("api/v1/houses/{houseId}")
  io.reactivex.Observable<Response<Void>> renameHouse(@Path("houseId") String houseId, @Body HouseRename body);

  @Headers("Content-Type: application/json")
  @POST("api/v1/houses/{houseId}/vars/houseMode")
  io.reactivex.Observable<Variable> setHouseMode(@Path("houseId") String houseId, @Body Variable body);

  @GET("api/v1/houses/{houseId}/groups")
  io.reactivex.Observable<List<Room>> getRooms(@Path("houseId") String houseId, @Query("flat") boolean flat);

  @GET("api/v1/houses/{houseId}/groups/{groupId}")
  io.reactivex.Observable<Room> getRoom(@Path("houseId") String houseId, @Path("groupId") String groupId, @Query("flat") boolean flat);

  @POST("api/v1/houses/{houseId}/groups/{groupId}")
  io.reactivex.Observable<Response<Void>> renameRoom(@Path("houseId") String houseId, @Path("groupId") String groupId, @Body Room body);

  @DELETE("api/v1/houses/{houseId}/groups/{groupId}")
  io.reactivex.Observable<Response<Void>> deleteRoom(@Path("houseId") String houseId, @Path("groupId") String groupId);

  /**
   * Unlike the other room calls, the reply body is kept as a String inside Response<String>, so
   * callers can read it alongside the status.
   */
  @POST("api/v1/houses/{houseId}/groups")
  io.reactivex.Observable<Response<String>> createRoom(@Path("houseId") String houseId, @Body RoomCreate body);

  @GET("api/v1/profiles/{userId}")
  io.reactivex.Observable<Profile> getProfile(@Path("userId") String userId);

  @PUT("api/v1/profiles/{userId}")
  io.reactivex.Observable<Response<Void>> putProfile(@Path("userId") String userId, @Body Profile body);

  @GET("api/v1/guard/suitable")
  io.reactivex.Observable<GuardSuitableResponse> getSuitableDevices(@Query("houseId") String houseId);

  @POST("api/v1/guard/update")
  io.reactivex.Observable<Response<Void>> postSuitableDevices(@Body GuardDevicesSuitable body);

  /**
   * statusOnly is a boxed Boolean. Passing null leaves the parameter out of the URL entirely,
   * while true or false are sent explicitly.
   */
  @GET("api/v1/guard/devices")
  io.reactivex.Observable<GuardDevicesNew> getGuardDevices(@Query("houseId") String houseId, @Query("statusOnly") Boolean statusOnly);

  /**
   * Arm, disarm and rearm carry only houseId as a query parameter and no body.
   */
  @POST("api/v1/guard/devices/zone/arm")
  io.reactivex.Observable<Response<Void>> postZoneArm(@Query("houseId") String houseId);

  @POST("api/v1/guard/devices/zone/disarm")
  io.reactivex.Observable<Response<Void>> postZoneDisarm(@Query("houseId") String houseId);

  @POST("api/v1/guard/devices/zone/rearm")
  io.reactivex.Observable<Response<Void>> postZoneRearm(@Query("houseId") String houseId);

  /**
   * No identifier is passed, so nothing in the request itself names a house or controller.
   */
  @POST("api/v1/reset/zigbee")
  io.reactivex.Observable<Response<Void>> resetZigbee();

  /**
   * addController and addHubSH10WZ send the same ControllerAddBody type but to different paths:
   * api/v1/ctl and api/v1/ctl/add.
   */
  @POST("api/v1/ctl")
  io.reactivex.Observable<Response<Void>> addController(@Body ControllerAddBody controllerAddBody);

  @DELETE("api/v1/ctl/{controllerId}/remove")
  io.reactivex.Observable<Response<Void>> removeController(@Path("controllerId") String controllerId);

  @POST("api/v1/ctl/{controllerId}")
  io.reactivex.Observable<Response<Void>> renameController(@Path("controllerId") String controllerId, @Body ControllerRename controllerRename);

  @POST("api/v1/ctl/{controllerId}/resetZwave")
  io.reactivex.Observable<Response<Void>> resetZwave(@Path("controllerId") String controllerId);

  @POST("api/v1/support/tickets")
  io.reactivex.Observable<TicketResponse> postTicket(@Body TicketBody body);

  @POST("api/v1/support/tickets/email")
  io.reactivex.Observable<Response<Void>> postTicketEmail(@Body TicketBodyOld body);

  @POST("api/v1/support/tickets/{ticketId}/messages")
  io.reactivex.Observable<Response<TicketChatMessageResponse>> sendMessageFromUser(
          @Path("ticketId") String id,
          @Body ChatSendMessageBody body
  );

  @PATCH("api/v1/support/tickets/{ticketId}/resetCounter")
  io.reactivex.Observable<Response<Void>> resetUnreadCounter(@Path("ticketId") String id);

  /**
   * Sent as a multipart request with the single okhttp3.MultipartBody.Part argument as its part. No part name is
   * given in the annotation, so the argument alone determines how the part is described.
   */
  @Multipart
  @POST("api/v1/support/tickets/{ticketId}/uiLogs")
  io.reactivex.Observable<Response<Void>> postTicketLog(@Path("ticketId") String id, @Part okhttp3.MultipartBody.Part part);

  /**
   * Pages tickets with offset and limit. The overload below keeps the same path and adds a time
   * bound.
   */
  @GET("api/v1/support/tickets")
  io.reactivex.Observable<SupportTicketsResponse> getTickets(
          @Query("offset") int offset,
          @Query("limit") int limit,
          @Query("isAscSort") boolean isAscSort
  );

  /**
   * The long argument is sent under the query name timeMillisBefore, whatever the Java parameter
   * is called. For example, getTickets(0, 20, false, t) requests up to 20 tickets from offset 0
   * with timeMillisBefore=t.
   */
  @GET("api/v1/support/tickets")
  io.reactivex.Observable<SupportTicketsResponse> getTickets(
          @Query("offset") int offset,
          @Query("limit") int limit,
          @Query("isAscSort") boolean isAscSort,
          @Query("timeMillisBefore") long timeAfterFromMillis
  );

  /**
   * Here the time is sent as timeFromMillis, so the message list uses a differently named bound
   * from the ticket list's timeMillisBefore.
   */
  @GET("api/v1/support/tickets/{ticketId}/messages")
  io.reactivex.Observable<MessagesResponse> loadChatMessages(
          @Path("ticketId") String id,
          @Query("offset") int offset,
          @Query("limit") int limit,
          @Query("timeFromMillis") long timeAfterFromMillis
  );


  /**
   * This is a POST with a ChatGetSupportBody to the read path. It returns a parsed
   * TicketChatResponse rather than a bare status.
   */
  @POST("api/v1/support/tickets/{ticketId}/read")
  io.reactivex.Observable<TicketChatResponse> getLastMessagesAndResetCounter(
          @Path("ticketId") String ticketId,
          @Body  ChatGetSupportBody chatGetSupportBody
  );

  @GET("api/v1/user")
  io.reactivex.Observable<UserInfo> getUserInfo();

  @DELETE("api/v1/user/deleteyourself/request")
  io.reactivex.Observable<Response<Void>> deleteProfile();

  /**
   * The four emailChange calls share one path prefix. This first one sends a RecoverBody, and the
   * next three send a raw String body that the configured converter serializes.
   */
  @POST("api/v1/emailChange")
  io.reactivex.Observable<Response<Void>> postOldEmail(@Body RecoverBody recoverBody);

  @POST("api/v1/emailChange/confirmOldEmail")
  io.reactivex.Observable<Response<Void>> postOldEmailCode(@Body String email);

  @POST("api/v1/emailChange/enterNewEmail")
  io.reactivex.Observable<Response<Void>> postNewEmail(@Body String email);

  @POST("api/v1/emailChange/confirmNewEmail")
  io.reactivex.Observable<Response<Void>> postNewEmailCode(@Body String code);

  @POST("api/v1/users/{userId}")
  io.reactivex.Observable<Response<Void>> postNewPassword(@Path("userId") String userId, @Body PasswordBody body);

  /**
   * houseId and accessLevel travel as query parameters with no body. The reply is read as a String
   * inside io.reactivex.Single.
   */
  @POST("api/v1/user/generate-access-link")
  io.reactivex.Single<String> shareHouse(@Query("houseId") String houseId, @Query("accessLevel") String accessLevel);

  /**
   * The token is a query parameter, so it appears in the request URL.
   */
  @POST("api/v1/user/ask-house-access")
  io.reactivex.Single<Response<Void>> approveShareHouse(@Query("token") String token);

  @POST("api/v1/users/{userId}/access/delete")
  io.reactivex.Single<Response<Void>> unboundHouse(@Path("userId") String userId, @Body UnboundHouseBody body);

  /**
   * The reply is decoded as a Map from String keys to TimezoneDTO values, wrapped in Response so
   * the status is also available.
   */
  @GET("api/v1/timezones")
  io.reactivex.Single<Response<Map<String, TimezoneDTO>>> loadTimezones();

  @POST("api/v1/ctl/add")
  io.reactivex.Observable<Response<Void>> addHubSH10WZ(@Body ControllerAddBody controllerAddBody);

  /**
   * The path starts with a slash, so Retrofit resolves it from the host root and ignores any path
   * segment in the base URL. It is also the only v2 call in this interface.
   */
  @POST("/api/v2/text-entity/{houseId}/validate")
  io.reactivex.Single<Response<ValidationResponse>> validate(
          @Path("houseId") String houseId,
          @Body ValidationRequest request
  );

  /**
   * deactivateConnection and activateConnection return io.reactivex.Completable, while getConnectionInfo returns a
   * parsed ConnectionInfo.
   */
  @DELETE("api/v1/remote/deactivateConnection")
  io.reactivex.Completable deactivateConnection();

  @POST("api/v1/remote/activateConnection")
  io.reactivex.Completable activateConnection(@Body ActivateConnectionBody request);

  @GET("api/v1/remote/getConnectionInfo")
  io.reactivex.Observable<ConnectionInfo> getConnectionInfo();


}
