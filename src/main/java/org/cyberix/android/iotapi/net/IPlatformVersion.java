package org.cyberix.android.iotapi.net;

import org.cyberix.android.iotapi.entity.account.GateControllerInfo;
import org.cyberix.android.iotapi.entity.account.PlatformVersion;

import retrofit2.http.GET;

/**
 * Сервис версии платформы
 */
public interface IPlatformVersion {

    /**
     * Загрузить версию платформы локального центра
     */
    @GET("api/v1/version")
    io.reactivex.Observable<PlatformVersion> getPlatformVersion();

    /**
     * Загрузить информацию о локальном сервере
     */
    @GET("api/v1/info")
    io.reactivex.Observable<GateControllerInfo> getGateControllerInfo();
}
