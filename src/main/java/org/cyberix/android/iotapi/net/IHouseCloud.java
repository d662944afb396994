/*
 * Declares, as Retrofit annotations, a second set of HTTP calls. It repeats many of the house,
 * controller, support-ticket and account paths, and adds device listing, per-node local platform
 * parameters, device actions, notification settings, login sessions and platform information.
 * Retrofit generates the implementation at runtime, mapping each argument to a path segment, query
 * parameter, body or multipart part. Calls returning Response<Void> report only status and
 * headers. The interface keeps no state, and each call stands alone.
 */
package org.cyberix.android.iotapi.net;

import java.util.List;
import java.util.Map;

import org.cyberix.android.iotapi.entity.account.GateControllerInfo;
import org.cyberix.android.iotapi.entity.account.LoggedInObj;
import org.cyberix.android.iotapi.entity.account.PlatformVersion;
import org.cyberix.android.iotapi.entity.account.UserInfo;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.device.LocalPlatformParameters;
import org.cyberix.android.iotapi.entity.device.irdevices.ActionBody;
import org.cyberix.android.iotapi.entity.house.ControllerRename;
import org.cyberix.android.iotapi.entity.house.House;
import org.cyberix.android.iotapi.entity.house.HouseCreate;
import org.cyberix.android.iotapi.entity.house.HouseInfo;
import org.cyberix.android.iotapi.entity.house.HouseRename;
import org.cyberix.android.iotapi.entity.house.LocalPlatformParamsBody;
import org.cyberix.android.iotapi.entity.house.NotificationSettingsResponseNew;
import org.cyberix.android.iotapi.entity.house.Profile;
import org.cyberix.android.iotapi.entity.house.RecoverBody;
import org.cyberix.android.iotapi.entity.house.UnboundHouseBody;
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
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Package-private and not related to IHouse by inheritance, although many paths and signatures
 * match. A change to a shared endpoint therefore has to be made in both interfaces.
 */
interface IHouseCloud {

  @GET("api/v1/houses/{houseId}")
  io.reactivex.Observable<House> getHouse(@Path("houseId") String houseId, @Query("onvif") boolean onvif, @Query("guardStatus") boolean guardStatus, @Query("showAddingDevices") boolean showAddingDevices);

  @GET("api/v1/houseInfo")
  io.reactivex.Observable<List<HouseInfo>> getHouseInfo(@Query("showAddingDevices") boolean showAddingDevices);

  @Headers("Content-Type: application/json")
  @POST("api/v1/houses")
  io.reactivex.Observable<House> addHouse(@Body HouseCreate body);

  @POST("api/v1/houses/{houseId}")
  io.reactivex.Observable<Response<Void>> renameHouse(@Path("houseId") String houseId, @Body HouseRename body);

  @POST("api/v1/ctl/{controllerId}")
  io.reactivex.Observable<Response<Void>> renameController(@Path("controllerId") String controllerId, @Body ControllerRename controllerRename);

  @POST("api/v1/ctl/{controllerId}/resetZwave")
  io.reactivex.Observable<Response<Void>> resetZwave(@Path("controllerId") String controllerId);

  @POST("api/v1/reset/zigbee")
  io.reactivex.Observable<Response<Void>> resetZigbee();

  /**
   * resetController posts to the controller's reset path. This is separate from resetZwave, which
   * posts to resetZwave under the same controller path.
   */
  @POST("api/v1/ctl/{controllerId}/reset")
  io.reactivex.Observable<Response<Void>> resetController(@Path("controllerId") String controllerId);

  @DELETE("api/v1/ctl/{controllerId}/remove")
  io.reactivex.Observable<Response<Void>> removeController(@Path("controllerId") String controllerId);

  @Headers("Content-Type: application/json")
  @HTTP(method = "DELETE", path = "api/v1/houses/{houseId}")
  io.reactivex.Completable removeHouse(@Path("houseId") String houseId);

  /**
   * Both flags are primitives and are always sent, so the server never sees them absent.
   */
  @GET("api/v1/houses/{houseId}/devices")
  io.reactivex.Observable<List<Device>> getDevicesByHome(@Path("houseId") String houseId, @Query("withCameras") boolean withCameras, @Query("showAddingDevices") boolean showAddingDevices);

  /**
   * The GET and POST of localPlatformParameters address a device by two path segments,
   * controllerId and nodeId. The POST sends a LocalPlatformParamsBody, while the GET returns
   * LocalPlatformParameters.
   */
  @GET("api/v1/ctl/{controllerId}/devices/{nodeId}/localPlatformParameters")
  io.reactivex.Observable<LocalPlatformParameters> getLocalPlatformParameters(@Path("controllerId") String controllerId, @Path("nodeId") String nodeId);

  @POST("api/v1/ctl/{controllerId}/devices/{nodeId}/localPlatformParameters")
  io.reactivex.Observable<Response<Void>> postLocalPlatformParameters(@Path("controllerId") String controllerId, @Path("nodeId") String nodeId, @Body LocalPlatformParamsBody localPlatformParamsBody);

  /**
   * sendAction returns io.reactivex.Single, unlike the surrounding device calls that return io.reactivex.Observable.
   */
  @POST("api/v1/ctl/{controllerId}/devices/{nodeId}/action")
  io.reactivex.Single<Response<Void>> sendAction(@Path("controllerId") String controllerId, @Path("nodeId") String nodeId, @Body ActionBody actionBody);

  @GET("api/v1/profiles/{userId}")
  io.reactivex.Observable<Profile> getProfile(@Path("userId") String userId);

  @POST("api/v1/support/tickets")
  io.reactivex.Observable<TicketResponse> postTicket(@Body TicketBody body);

  @POST("api/v1/support/tickets/{ticketId}/read")
  io.reactivex.Observable<TicketChatResponse> getLastMessagesAndResetCounter(
          @Path("ticketId") String ticketId,
          @Body  ChatGetSupportBody chatGetSupportBody
  );

  @POST("api/v1/support/tickets/email")
  io.reactivex.Observable<Response<Void>> postTicketEmail(@Body TicketBodyOld body);

  /**
   * Multipart upload of a single okhttp3.MultipartBody.Part part to messages/attachments. This sits beside the
   * messages path that sendMessageFromUser uses for text bodies.
   */
  @Multipart
  @POST("api/v1/support/tickets/{ticketId}/messages/attachments")
  io.reactivex.Observable<Response<Void>> sendImageFromUser(@Path("ticketId") String id, @Part okhttp3.MultipartBody.Part part);

  @POST("api/v1/support/tickets/{ticketId}/messages")
  io.reactivex.Observable<Response<TicketChatMessageResponse>> sendMessageFromUser(
          @Path("ticketId") String id,
          @Body ChatSendMessageBody body
  );

  @PATCH("api/v1/support/tickets/{ticketId}/resetCounter")
  io.reactivex.Observable<Response<Void>> resetUnreadCounter(@Path("ticketId") String id);

  @Multipart
  @POST("api/v1/support/tickets/{ticketId}/uiLogs")
  io.reactivex.Observable<Response<Void>> postTicketLog(@Path("ticketId") String id, @Part okhttp3.MultipartBody.Part part);

  @GET("api/v1/support/tickets")
  io.reactivex.Observable<SupportTicketsResponse> getTickets(
          @Query("offset") int offset,
          @Query("limit") int limit,
          @Query("isAscSort") boolean isAscSort
  );

  /**
   * The long argument is sent as timeMillisBefore, whatever the Java parameter name says.
   */
  @GET("api/v1/support/tickets")
  io.reactivex.Observable<SupportTicketsResponse> getTickets(
          @Query("offset") int offset,
          @Query("limit") int limit,
          @Query("isAscSort") boolean isAscSort,
          @Query("timeMillisBefore") long timeAfterFromMillis
  );

  @GET("api/v1/support/tickets/{ticketId}/messages")
  io.reactivex.Observable<MessagesResponse> loadChatMessages(
          @Path("ticketId") String id,
          @Query("offset") int offset,
          @Query("limit") int limit,
          @Query("timeFromMillis") long timeAfterFromMillis
  );

  @GET("api/v1/user")
  io.reactivex.Observable<UserInfo> getUserInfo();

  /**
   * Posts with no body to revoke/all. logoutSession below instead removes one login, identified by
   * loginInfoId.
   */
  @POST("api/v1/oauth2/token/revoke/all")
  io.reactivex.Observable<Response<Void>> logoutAllSessions();

  @DELETE("api/v1/user/deleteyourself/request")
  io.reactivex.Observable<Response<Void>> deleteProfile();

  @POST("api/v1/emailChange")
  io.reactivex.Observable<Response<Void>> postOldEmail(@Body RecoverBody recoverBody);

  @POST("api/v1/emailChange/confirmOldEmail")
  io.reactivex.Observable<Response<Void>> postOldEmailCode(@Body String email);

  @POST("api/v1/emailChange/enterNewEmail")
  io.reactivex.Observable<Response<Void>> postNewEmail(@Body String email);

  @POST("api/v1/emailChange/confirmNewEmail")
  io.reactivex.Observable<Response<Void>> postNewEmailCode(@Body String code);

  @POST("api/v1/user/generate-access-link")
  io.reactivex.Single<String> shareHouse(@Query("houseId") String houseId, @Query("accessLevel") String accessLevel);

  @POST("api/v1/users/{userId}/access/delete")
  io.reactivex.Single<Response<Void>> unboundHouse(@Path("userId") String userId, @Body UnboundHouseBody body);

  /**
   * Same path as IHouse.loadTimezones, but the result here is wrapped in io.reactivex.Observable instead of io.reactivex.Single.
   */
  @GET("api/v1/timezones")
  io.reactivex.Observable<Response<Map<String, TimezoneDTO>>> loadTimezones();

  /**
   * The GET and POST share the newNotificationsV2 path. The POST sends the same
   * NotificationSettingsResponseNew type the GET returns, so settings can be read, changed and
   * sent back.
   */
  @GET("api/v1/newNotificationsV2")
  io.reactivex.Observable<NotificationSettingsResponseNew> getNotificationsSettingsNew2();

  @Headers("Content-Type: application/json")
  @POST("api/v1/newNotificationsV2")
  io.reactivex.Observable<Response<Void>> postNotificationsSettingsNew2(@Body NotificationSettingsResponseNew request);

  @GET("api/v1/info")
  io.reactivex.Observable<GateControllerInfo> getGateControllerInfo();

  /**
   * Parameters come in the order limit, then offset, which is the reverse of getTickets.
   * Positional callers must match this order, or the two values swap silently.
   */
  @GET("api/v1/login/info/current/user")
  io.reactivex.Observable<LoggedInObj> getLoggedIn(@Query("loggedIn") boolean loggedIn, @Query("limit") int limit, @Query("offset") int offset);

  @GET("api/v1/version")
  io.reactivex.Observable<PlatformVersion> getPlatformVersion();

  /**
   * Uses the same path as getLoggedIn but with DELETE, choosing the session through the
   * loginInfoId query parameter.
   */
  @DELETE("api/v1/login/info/current/user")
  io.reactivex.Observable<Response<Void>> logoutSession(@Query("loginInfoId") String loginInfoId);

  /**
   * Posts to the users/{userId} path that IHouse uses for password changes, but with a
   * com.google.gson.JsonObject body. It returns a UserInfo parsed from the reply.
   */
  @POST("api/v1/users/{userId}")
  io.reactivex.Observable<UserInfo> postNewUserParameter(@Path("userId") String userId, @Body com.google.gson.JsonObject newUserParameter);
}
