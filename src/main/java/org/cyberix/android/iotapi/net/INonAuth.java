package org.cyberix.android.iotapi.net;

import java.util.List;

import org.cyberix.android.iotapi.entity.account.GateControllerInfo;
import org.cyberix.android.iotapi.entity.account.PlatformVersion;
import org.cyberix.android.iotapi.entity.story.StoryDTO;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Сервис для получения данных, не требующих авторизации
 */
public interface INonAuth {

    /**
     * Загрузить список сторис
     */
    @GET("/api/v1/stories")
    io.reactivex.Single<List<StoryDTO>> loadStories(@Query("preset") String preset);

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
