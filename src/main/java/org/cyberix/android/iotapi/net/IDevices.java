/*
 * Declares the Retrofit HTTP endpoints for smart-home devices: listing, registration and
 * cancellation, removal, property and class changes, IR remote catalogs and learning, MQTT
 * pairing, operation polling, firmware acceptance and favorites. Retrofit builds the
 * implementation at runtime, filling each {placeholder} from @Path arguments and appending @Query
 * arguments, and most calls are keyed by the same controllerId and nodeId pair. The return type
 * decides how failures arrive: a bare entity, List or Completable signals an error on a non-2xx
 * status, while Response<...> always emits and leaves the status check to the caller. Several
 * methods share one URL and differ only by the body they serialize.
 */
package org.cyberix.android.iotapi.net;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import org.cyberix.android.iotapi.entity.device.AvailableDeviceClasses;
import org.cyberix.android.iotapi.entity.device.ChangeCameraLocationBody;
import org.cyberix.android.iotapi.entity.device.ChangeLocationBody;
import org.cyberix.android.iotapi.entity.device.CheckDeviceResult;
import org.cyberix.android.iotapi.entity.device.CreateIRDeviceBody;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.device.DeviceBrandsResponse;
import org.cyberix.android.iotapi.entity.device.DeviceClass;
import org.cyberix.android.iotapi.entity.device.DeviceInfo;
import org.cyberix.android.iotapi.entity.device.DevicePropertyRequest;
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue;
import org.cyberix.android.iotapi.entity.device.DskBody;
import org.cyberix.android.iotapi.entity.device.EnvironmentForLocalCenterBody;
import org.cyberix.android.iotapi.entity.device.FavoriteDevice;
import org.cyberix.android.iotapi.entity.device.IRTestBody;
import org.cyberix.android.iotapi.entity.device.LocalPlatformParameters;
import org.cyberix.android.iotapi.entity.device.MqttConfig;
import org.cyberix.android.iotapi.entity.device.MqttDeviceInfo;
import org.cyberix.android.iotapi.entity.device.MqttDeviceInfoLocalCenter;
import org.cyberix.android.iotapi.entity.device.QrCodeBody;
import org.cyberix.android.iotapi.entity.device.irdevices.ActionBody;
import org.cyberix.android.iotapi.entity.device.irdevices.IrDeviceInfo;
import org.cyberix.android.iotapi.entity.device.irdevices.IrDeviceTemplate;
import org.cyberix.android.iotapi.entity.device.irdevices.RemoteControlsResponse;
import org.cyberix.android.iotapi.entity.device.irdevices.ScriptFeatures;
import org.cyberix.android.iotapi.entity.house.LocalPlatformParamsBody;
import org.cyberix.android.iotapi.entity.house.Operation;
import org.cyberix.android.iotapi.entity.house.VariableValue;

/**
 * Этот интерфейс создан для получения данных об устройствах.
 */
interface IDevices {

    /**
     * Completable discards any response body, and an HTTP error status surfaces through onError
     * rather than as a value. It uses the same URL as the four-argument changeDeviceProperty, but
     * this one serializes a VariableValue and sets no Content-Type header itself.
     */
    @POST("api/v1/ctl/{controllerId}/devices/{nodeId}/props/{propertyId}")
    Completable postPropertyValue(@Path("controllerId") String controllerId,
                                               @Path("nodeId") String nodeId,
                                               @Path("propertyId") String propertyId,
                                               @Body VariableValue value);

    /**
     * Отправка на сервер операции "сброс устройства".
     */
    @Headers("Content-Type: application/json")
    @POST("api/v1/ctl/{controllerId}/devices/{nodeId}/reset")
    Observable<Response<Void>> resetDevice(@Path("controllerId") String controllerId,
                                                @Path("nodeId") String nodeId, @Body String s);

    /**
     * Получение списков всех устройств конкретного домашнего центра.
     */
    @GET("api/v1/ctl/{controllerId}/devices")
    Observable<List<Device>> getDevicesByController(@Path("controllerId") String controllerId,
                                                    @Query("showAddingDevices") boolean showAddingDevices);

    /**
     * withOnboarding is a boxed Boolean, so passing null leaves the query parameter out of the URL
     * entirely, whereas false sends withOnboarding=false.
     */
    @GET("api/v1/ctl/{controllerId}/devices/{nodeId}")
    Observable<Device> getDeviceByController(@Path("controllerId") String controllerId, @Path("nodeId") String nodeId, @Query("withOnboarding") Boolean withOnboarding);

    /**
     * Получение списков всех устройств конкретного дома.
     */
    @GET("api/v1/houses/{houseId}/devices")
    Observable<List<Device>> getDevicesByHome(@Path("houseId") String houseId,
                                              @Query("withCameras") boolean withCams,
                                              @Query("showAddingDevices") boolean showAddingDevices);


    /**
     * Начало регистрации с умолчальными параметрами.
     *
     * @param controllerId Идентификатор умного дома для регистрации устройства.
     * @param infoBody     Полезная нагрузка в виде типа и кода устройства.
     */
    @POST("api/v1/ctl/{controllerId}/devices/add")
    Observable<Response<Device>> addDevice(@Path("controllerId") String controllerId, @Body DeviceInfo infoBody);

    /**
     * Проверка кода устройства перед регистрацией.
     */
    @POST("api/v1/ctl/{controllerId}/devices/check")
    Observable<Response<CheckDeviceResult>> checkDeviceCode(@Path("controllerId") String controllerId, @Body DeviceInfo infoBody);

    /**
     * Emits the paired Device body, and a non-2xx status becomes an error instead of a Response to
     * inspect.
     */
    @POST("api/v1/ctl/{controllerId}/devices/add/mqtt/pairing")
    Observable<Device> addMqttDevice(@Path("controllerId") String controllerId, @Body MqttDeviceInfo infoBody);

    /**
     * Same pairing URL as addMqttDevice; on the wire, the only difference is the
     * MqttDeviceInfoLocalCenter body.
     */
    @POST("api/v1/ctl/{controllerId}/devices/add/mqtt/pairing")
    Observable<Device> addMqttDeviceSl(@Path("controllerId") String controllerId, @Body MqttDeviceInfoLocalCenter infoBody);


    /**
     * Начало регистрации с полезной нагрузкой на регистрацию.
     *
     * @param controllerId Идентификатор умного дома для регистрации устройства.
     * @param dskBody      Полезная нагрузка на регистрацию.
     */
    @POST("api/v1/ctl/{controllerId}/devices/add")
    Observable<Response<Void>> postDsk(@Path("controllerId") String controllerId, @Body DskBody dskBody);

    /**
     * Начало регистрации с QR кодом.
     *
     * @param controllerId Идентификатор умного дома для регистрации устройства.
     * @param qrCodeBody      QR код.
     */
    @POST("api/v1/ctl/{controllerId}/devices/add")
    Observable<Response<Void>> postDsk(@Path("controllerId") String controllerId, @Body QrCodeBody qrCodeBody);

    /**
     * Single<Response<Void>> emits even for error statuses, so callers must check isSuccessful().
     * The path carries no identifiers, so everything sent goes in the IRTestBody.
     */
    @POST("api/v1/devices/ircHub/testKey")
    Single<Response<Void>> testIrHubKey(@Body IRTestBody IRTestBody);

    /**
     * Same body and result shape as testIrHubKey, but it posts to the irc path instead of ircHub.
     */
    @POST("api/v1/devices/irc/testKey")
    Single<Response<Void>> testIrKey(@Body IRTestBody IRTestBody);

    /**
     * Отмена добавления устройства.
     *
     * @param controllerId Идентификатор умного дома для регистрации устройства.
     */
    @POST("api/v1/ctl/{controllerId}/devices/cancel")
    Observable<Response<Void>> cancelAddDevice(@Path("controllerId") String controllerId);

    /**
     * Отмена операции над устройством.
     *
     * @param controllerId Идентификатор умного дома.
     * @param nodeId       Идентификатор устройства.
     */
    @POST("api/v1/ctl/{controllerId}/devices/{nodeId}/cancel")
    Observable<Response<Void>> cancelRemoveDevice(@Path("controllerId") String controllerId,
                                                     @Path("nodeId") String nodeId);

    /**
     * Удаление устройства.
     *
     * @param controllerId Идентификатор умного дома, в котором находится устройство.
     * @param nodeId       Идентификатор устройства, которое нужно удалить.
     */
    @DELETE("api/v1/ctl/{controllerId}/devices/{nodeId}/remove")
    Observable<Response<Void>> removeDevice(@Path("controllerId") String controllerId,
                                               @Path("nodeId") String nodeId);

    /**
     * deviceType is a plain String query value, and null omits it from the URL.
     */
    @GET("api/v1/ctl/{controllerId}/devices/generateMqttBrokerInfo")
    Observable<MqttConfig> generateMqttConfig(@Path("controllerId") String controllerId, @Query("deviceType") String deviceType);

    /**
     * The parameter named deviceType is the entire request body, not a single field, and no
     * controller id appears in the path.
     */
    @POST("api/v1/devices/generateEnvironmentForSl")
    Observable<MqttConfig> generateEnvironmentForSl(@Body EnvironmentForLocalCenterBody deviceType);

    /**
     * Uses the separate removedead path rather than removeDevice's remove path, with the same
     * Response<Void> result for the caller to check.
     */
    @DELETE("api/v1/ctl/{controllerId}/devices/{nodeId}/removedead")
    Observable<Response<Void>> removeDeadDevice(@Path("controllerId") String controllerId,
                                                   @Path("nodeId") String nodeId);

    /**
     * Shares the changeLocation URL with changeLocation, so which request shape is sent depends
     * solely on the body class passed.
     */
    @PUT("api/v1/devices/changeLocation")
    Observable<Response<Void>> changeCameraLocation(@Body ChangeCameraLocationBody changeLocationBody);

    @PUT("api/v1/devices/changeLocation")
    Observable<Response<Void>> changeLocation(@Body ChangeLocationBody changeLocationBody);

    /**
     * Posts to the device resource itself rather than a props subpath, with an explicit JSON
     * Content-Type header.
     */
    @POST("api/v1/ctl/{controllerId}/devices/{nodeId}")
    @Headers("Content-Type: application/json")
    Observable<Response<Void>> changeDeviceProperty(
            @Path("controllerId") String controllerId,
            @Path("nodeId") String nodeId, @Body DevicePropertyRequest request);

    /**
     * Overloads the previous method by arity: four arguments select this props/{propertyId} URL
     * and three select the device URL, so overload resolution cannot be ambiguous.
     */
    @POST("api/v1/ctl/{controllerId}/devices/{nodeId}/props/{propertyId}")
    @Headers("Content-Type: application/json")
    Observable<Response<Void>> changeDeviceProperty(
            @Path("controllerId") String controllerId,
            @Path("nodeId") String nodeId, @Path("propertyId") String propertyId, @Body DevicePropertyValue body);

    /**
     * The classType placeholder is filled from the deviceType argument, and both path values are
     * URL-encoded before substitution. The result is deserialized as a list of Device.
     */
    @GET("api/v1/devices/irc/classTypes/{classType}/vendors/{vendor}/actions")
    Single<List<Device>> getIrDeviceActions(@Path("classType") String deviceType,
                                            @Path("vendor") String vendor);

    /**
     * Uses the same classType and vendor pair as getIrDeviceActions, but the path ends in
     * templates instead of actions.
     */
    @GET("api/v1/devices/irc/classTypes/{classType}/vendors/{vendor}/templates")
    Single<List<IrDeviceTemplate>> getIrDeviceTemplates(@Path("classType") String deviceType,
                                                        @Path("vendor") String vendor);

    /**
     * Returns class types as plain strings, and no house or controller scoping appears in the
     * request.
     */
    @GET("api/v1/devices/irc/classTypes")
    Single<List<String>> getIrDeviceTypes();

    /**
     * Narrows the catalog to one class type and returns vendor names as strings, the same kind of
     * segment that getIrDeviceActions and getIrDeviceTemplates take.
     */
    @GET("api/v1/devices/irc/classTypes/{classType}/vendors")
    Single<List<String>> getIrDeviceVendor(@Path("classType") String deviceType);

    /**
     * On an error status the emitted Response has a null body, so callers must test isSuccessful()
     * before reading IrDeviceInfo.
     */
    @GET("api/v1/devices/ircHub/{controllerId}/{nodeId}/info")
    Observable<Response<IrDeviceInfo>> getIrDeviceInfo(@Path("controllerId") String controllerId,
                                                          @Path("nodeId") String nodeId);

    /**
     * The leading slash resolves this path against the host root, dropping any path part of the
     * base URL. limit and offset are primitives and are always sent; with limit 20, offset 40
     * requests the third page of 20. A null title is left out of the query.
     */
    @GET("/api/v1/devices/ircHub/{controllerId}/{deviceType}/brands")
    Observable<DeviceBrandsResponse> getBrands(@Path("controllerId") String controllerId,
                                               @Path("deviceType") String type,
                                               @Query("title") String title,
                                               @Query("limit") int limit,
                                               @Query("offset") int offset);

    /**
     * The leading slash also roots this path at the host. Unlike getBrands, it takes no paging
     * arguments and emits once as a Single.
     */
    @GET("/api/v1/devices/ircHub/{controllerId}/{type}/brands/{brandId}/remoteControls")
    Single<RemoteControlsResponse> getIrHubRemoteControls(@Path("controllerId") String controllerId,
                                                          @Path("type") String type,
                                                          @Path("brandId") String brandId);

    /**
     * Posts an ActionBody to one node, and the Response wrapper delivers error statuses as values
     * rather than errors.
     */
    @POST("api/v1/ctl/{controllerId}/devices/{nodeId}/action")
    Single<Response<Void>> sendAction(@Path("controllerId") String controllerId,
                                         @Path("nodeId") String nodeId, @Body ActionBody body);

    @POST("api/v1/ctl/{controllerId}/devices/{nodeId}/learning")
    Single<Response<Void>> learningIrAction(@Path("controllerId") String controllerId,
                                               @Path("nodeId") String nodeId,
                                               @Query("title") String title);

    /**
     * Removes an action by key through the query string, and the DELETE carries no body.
     */
    @DELETE("api/v1/ctl/{controllerId}/devices/{nodeId}/action")
    Single<Response<Void>> deleteIrAction(@Path("controllerId") String controllerId,
                                             @Path("nodeId") String nodeId,
                                             @Query("key") String key);

    @POST("api/v1/ctl/{controllerId}/devices/{nodeId}/update-class")
    Single<Device> setDeviceClass(@Path("controllerId") String controllerId,
                                  @Path("nodeId") String nodeId, @Body DeviceClass body);

    /**
     * Reads the classes offered for one node; setDeviceClass writes through the sibling
     * update-class path.
     */
    @GET("api/v1/ctl/{controllerId}/devices/{nodeId}/classes")
    Single<AvailableDeviceClasses> getAvailableDeviceClasses(
            @Path("controllerId") String controllerId,
            @Path("nodeId") String nodeId);

    @GET("api/v1/ctl/{controllerId}/devices/{nodeId}/script-features")
    Observable<ScriptFeatures> getScriptFeatures(@Path("controllerId") String controllerId,
                                                 @Path("nodeId") String nodeId);

    /**
     * GET half of a read/write pair on localPlatformParameters; the POST below writes a different
     * type, LocalPlatformParamsBody from the house entity package.
     */
    @GET("api/v1/ctl/{controllerId}/devices/{nodeId}/localPlatformParameters")
    Observable<LocalPlatformParameters> getLocalPlatformParameters(@Path("controllerId") String controllerId,
                                                                   @Path("nodeId") String nodeId);

    /**
     * Writes through the same path the GET reads, and success must be checked on the Response.
     */
    @POST("api/v1/ctl/{controllerId}/devices/{nodeId}/localPlatformParameters")
    Observable<Response<Void>> postLocalPlatformParameters(@Path("controllerId") String controllerId,
                                                              @Path("nodeId") String nodeId, @Body LocalPlatformParamsBody body);

    /**
     * This is a third user of the devices/add URL after addDevice and the postDsk overloads. Here
     * a CreateIRDeviceBody is posted, and the returned Device is the direct result.
     */
    @POST("api/v1/ctl/{controllerId}/devices/add")
    Single<Device> createIRDevice(@Path("controllerId") String controllerId, @Body CreateIRDeviceBody body);

    /**
     * Same DELETE URL as removeDevice, but exposed as a Single that emits once.
     */
    @DELETE("api/v1/ctl/{controllerId}/devices/{nodeId}/remove")
    Single<Response<Void>> removeTemplateDevice(
            @Path("controllerId") String controllerId,
            @Path("nodeId") String nodeId);

    /**
     * Looks up an operation by id. The state sits in the Operation body, which is null when the
     * HTTP status is an error.
     */
    @GET("api/v1/operation/{operationId}")
    Single<Response<Operation>> getOperationStatus(@Path("operationId") String operationId);

    /**
     * Acknowledges the operation with an empty POST, and only the id in the path identifies it.
     */
    @POST("api/v1/operation/{operationId}/ack")
    Single<Response<Void>> ackOperation(@Path("operationId") String operationId);

    @POST("api/v1/firmware/user/accept/{deviceId}")
    Observable<Response<Void>> postUpdateSingleDevice(@Path("deviceId")String deviceId);

    /**
     * Batch form of the firmware accept call. The id list is serialized as the request body array,
     * so an empty list still sends a request with an empty array.
     */
    @POST("api/v1/firmware/user/accept")
    Observable<Response<Void>> postUpdateMultipleDevice(@Body List<String> deviceIds);

    /**
     * Posts a FavoriteDevice under the house and emits the Device deserialized from the response.
     */
    @POST("api/v1/houses/{houseId}/favorites/devices")
    Single<Device> addFavorite(@Path("houseId") String houseId,
                               @Body FavoriteDevice favorite);

    /**
     * Completable completes on a 2xx status; an error status arrives through onError.
     */
    @DELETE("api/v1/houses/{houseId}/favorites/devices/{deviceId}")
           Completable removeFavorite(@Path("houseId") String houseId,
                                      @Path("deviceId") String deviceId);
}
