/*
 * Reads and saves notification settings through the single endpoint api/v1/newNotificationsV2,
 * using GET to load and POST to store.
 */
package org.cyberix.android.iotapi.net;

import org.cyberix.android.iotapi.entity.house.NotificationSettingsResponseNew;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * NotificationSettingsResponseNew is both the GET result and the POST body, so a loaded object can
 * be edited and posted back unchanged in type; the POST declares a JSON body.
 */
interface INotifications {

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
}
