/*
 * Declares the Retrofit endpoints the app calls on a local server. They cover device and house
 * data; removing, renaming and resetting controllers; reboot; notification settings; USB archive
 * media; update checks; user profile and password; and push token registration. Each method only
 * describes a request. Retrofit builds the implementation when the interface is passed to create,
 * and that Retrofit instance needs a call adapter for the wrapper types returned here. Nothing is
 * stored between calls, so they can be made in any order, and each @Path value is URL-encoded into
 * its template.
 */
package org.cyberix.android.iotapi.net;

import java.util.List;
import java.util.Map;

import org.cyberix.android.iotapi.entity.account.FirebaseTokenRequest;
import org.cyberix.android.iotapi.entity.account.HuaweiPushTokenRequest;
import org.cyberix.android.iotapi.entity.account.LocalCenterUpdateData;
import org.cyberix.android.iotapi.entity.account.LocalServerRegistrationData;
import org.cyberix.android.iotapi.entity.account.PlatformVersion;
import org.cyberix.android.iotapi.entity.account.UserInfo;
import org.cyberix.android.iotapi.entity.camera.UsbMedia;
import org.cyberix.android.iotapi.entity.device.MqttConnectLocalCenterBody;
import org.cyberix.android.iotapi.entity.house.ControllerRename;
import org.cyberix.android.iotapi.entity.house.House;
import org.cyberix.android.iotapi.entity.house.HouseInfo;
import org.cyberix.android.iotapi.entity.house.HouseRename;
import org.cyberix.android.iotapi.entity.house.NotificationSettingsResponseNew;
import org.cyberix.android.iotapi.entity.house.PasswordBody;
import org.cyberix.android.iotapi.entity.house.Profile;
import org.cyberix.android.iotapi.entity.house.timezone.TimezoneDTO;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Only code in this package can use this interface. Paths without a leading slash, such as
 * api/v1/deviceData, resolve under the base URL, while /api/v1/usbmedia and /api/v1/archiveDisk
 * start from the host root and drop any path prefix in the base URL. removeController and
 * removeIRCforSL send the same DELETE and differ only in the wrapper they return. The json.htm
 * calls keep fixed type and param values in the path string, so startLocalCenterUpdate appends url
 * as one more parameter, giving json.htm?type=command&param=httpupdate&url=...; the getHouse
 * booleans are sent as true or false.
 */
interface IHouseLocalServer {

    /**
     * Загрузить данные локального сервера
     */
    @GET(value = "api/v1/deviceData")
    io.reactivex.Observable<LocalServerRegistrationData> loadDeviceData();

    /**
     * Загрузить данные дома
     */
    @GET(value = "api/v1/houses/{houseId}")
    io.reactivex.Observable<House> getHouse(
            @Path("houseId") String houseId,
            @Query("onvif") boolean onvif,
            @Query("guardStatus") boolean guardStatus
    );

    /**
     * Удаление устройства (контроллера)
     */
    @DELETE(value = "api/v1/ctl/{controllerId}/remove")
    io.reactivex.Observable<retrofit2.Response<Void>> removeController(@Path("controllerId") String controllerId);

    /**
     * Удаление основного контроллера ключа квартиры
     */
    @DELETE(value = "api/v1/ctl/{controllerId}/remove")
    io.reactivex.Single<retrofit2.Response<Void>> removeIRCforSL(@Path("controllerId") String controllerId);

    /**
     * Переименование устройства (контроллера)
     */
    @POST(value = "api/v1/ctl/{controllerId}")
    io.reactivex.Observable<retrofit2.Response<Void>> renameController(
            @Path("controllerId") String controllerId,
            @Body ControllerRename controllerRename
    );

    /**
     * Перезагрузить локальный сервер
     */
    @POST(value = "api/v1/system/reboot")
    io.reactivex.Observable<retrofit2.Response<Void>> rebootLocalCenter();

    /**
     * Переименование дома
     */
    @POST(value = "api/v1/houses/{houseId}")
    io.reactivex.Observable<retrofit2.Response<Void>> renameHouse(
            @Path("houseId") String houseId,
            @Body HouseRename houseRename
    );

    /**
     * Загрузить настройки уведомлений
     */
    @GET("api/v1/newNotificationsV2")
    io.reactivex.Observable<NotificationSettingsResponseNew> getNotificationsSettingsNew2();

    /**
     * Сохранить настройки уведомлений
     */
    @Headers("Content-Type: application/json")
    @POST("api/v1/newNotificationsV2")
    io.reactivex.Observable<retrofit2.Response<Void>> postNotificationsSettingsNew2(
            @Body NotificationSettingsResponseNew postNotificationSettingsNew2Request
    );

    /**
     * Загрузить информацию о домах
     */
    @GET("api/v1/houseInfo")
    io.reactivex.Observable<List<HouseInfo>> getHouseInfo();

    /**
     * Загрузить данные пользователя
     */
    @GET("api/v1/user")
    io.reactivex.Observable<UserInfo> getUserInfo();

    /**
     * Получить данные активных usb
     */
    @GET("/api/v1/usbmedia")
    io.reactivex.Observable<UsbMedia> getSlActiveUsb();

    /**
     * Установить активный usb
     */
    @POST("/api/v1/archiveDisk")
    io.reactivex.Observable<retrofit2.Response<Void>> postLocalCenterActiveUsb(@Query("videoserverUsbMedia") String id);

    /**
     * Проверить наличие обновлений в локальном центре
     */
    @GET("json.htm?type=command&param=checkappstoreupdate")
    io.reactivex.Observable<LocalCenterUpdateData> checkLocalCenterUpdate();

    /**
     * Загрузить обновление локального центра
     */
    @GET("json.htm?type=command&param=httpupdate")
    io.reactivex.Observable<LocalCenterUpdateData> startLocalCenterUpdate(@Query("url") String url);

    /**
     * Сбросить центр zigbee
     */
    @POST("api/v1/reset/zigbee")
    io.reactivex.Observable<retrofit2.Response<Void>> resetZigbee();

    /**
     * Сбросить центр z-Wave
     */
    @POST(value = "api/v1/ctl/{controllerId}/resetZwave")
    io.reactivex.Observable<retrofit2.Response<Void>> resetZwave(@Path("controllerId") String controllerId);

    /**
     * Сбросить центр matter
     */
    @POST("api/v1/reset/matter")
    io.reactivex.Observable<retrofit2.Response<Void>> resetMatter();

    /**
     * Смена пароля пользователя
     */
    @POST("api/v1/users/{userId}")
    io.reactivex.Observable<retrofit2.Response<Void>> postNewPassword(
            @Path("userId") String userId,
            @Body PasswordBody postNewPasswordRequest
    );

    /**
     * Удаление свого аккаунта
     */
    @DELETE("api/v1/user/deleteyourself/request")
    io.reactivex.Observable<retrofit2.Response<Void>> deleteProfile();

    /**
     * Снятие зоны дома с охраны
     */
    @POST("api/v1/guard/devices/zone/disarm")
    io.reactivex.Observable<retrofit2.Response<Void>> postZoneDisarm(@Query("houseId") String houseId);

    /**
     * Загрузить данные профиля пользователя
     */
    @GET("api/v1/profiles/{userId}")
    io.reactivex.Observable<Profile> getProfile(@Path("userId") String userId);

    /**
     * Подключить локальный центр к mqtt брокеру
     */
    @POST("api/v1/localplatform/mqtt/connect")
    io.reactivex.Observable<retrofit2.Response<Void>> mqttConnectLocalCenter(
            @Body MqttConnectLocalCenterBody mqttConnectLocalCenterBody
    );

    /**
     * Загрузить версию платформы локального центра
     */
    @GET("api/v1/version")
    io.reactivex.Observable<PlatformVersion> getPlatformVersion();

    /**
     * Загрузить список доступных часовых поясов
     */
    @GET("api/v1/timezones")
    io.reactivex.Single<retrofit2.Response<Map<String, TimezoneDTO>>> loadTimezones();

    /**
     * Добавить push token для firebase
     */
    @Headers("Content-Type: application/json")
    @POST("api/v1/users/firebase/add")
    io.reactivex.Single<retrofit2.Response<Void>> addFirebaseToken(
            @Body FirebaseTokenRequest addPushTokenRequest
    );

    /**
     * Удалить push token для firebase
     */
    @HTTP(method = "DELETE", path = "api/v1/users/firebase/{firebase_token}", hasBody = true)
    @Headers("Content-Type: application/json")
    io.reactivex.Observable<retrofit2.Response<Void>> deleteFirebaseToken(@Path("firebase_token") String token);

    /**
     * Добавить push token для huawei сервисов
     */
    @Headers("Content-Type: application/json")
    @POST("api/v1/users/huaweiPushToken/add")
    io.reactivex.Single<retrofit2.Response<Void>> addHuaweiPushToken(
            @Body HuaweiPushTokenRequest addHuaweiTokenRequest
    );
}
