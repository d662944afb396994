/*
 * Loads and partially updates the user settings at api/v1/usersettings, using GET to read and
 * PATCH to change them.
 */
package org.cyberix.android.iotapi.net;

import org.cyberix.android.iotapi.entity.house.AdditionalSettingsBody;
import org.cyberix.android.iotapi.entity.house.NotificationSettingsResponseNew;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;

/**
 * The read returns NotificationSettingsResponseNew, but the PATCH takes an AdditionalSettingsBody,
 * so an update is built as a separate object rather than by sending the loaded one back.
 */
interface ISettings {

    /**
     * Загрузить настройки уведомлений
     */
    @GET("api/v1/usersettings")
    io.reactivex.Observable<NotificationSettingsResponseNew> getNotificationSettings();


    /**
     * Обновить настройки уведомлений
     */
    @PATCH("api/v1/usersettings")
    io.reactivex.Completable patchNotificationSettings(
            @Body AdditionalSettingsBody additionalSettingsBody
    );
}
