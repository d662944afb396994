package org.cyberix.android.iotapi.net;

import okhttp3.RequestBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;
import org.cyberix.android.iotapi.entity.camera.SdpResponse;
import org.cyberix.android.iotapi.entity.device.RouterResponse;
import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * Интерфейс для взаимодействия с устройством через NoIp канал
 *
 */
public interface DeviceNoIp {

    /**
     * Получение информации об обновлении прошивки
     *
     * @Url url данный параметр определяет url конечной точки для получения информации
     */
    @GET
    Single<RouterResponse> getRouterUpdateInfo(@Url String url);

    /**
     * Закрытие сессии установления p2p соединения
     *
     * @Url url данный параметр определяет url конечной точки для закрытия сессии
     */
    @DELETE
    Observable<Response<Void>> deleteSessionUrl(@Url String url);

    /**
     * Установка удаленного SDP
     *
     * @Url url данный параметр определяет url конечной точки для установки SDP
     */
    @POST
    Observable<SdpResponse> postCameraSdpNew(@Url String url, @Body RequestBody body);
}
