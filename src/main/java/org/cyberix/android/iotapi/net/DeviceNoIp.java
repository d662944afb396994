package org.cyberix.android.iotapi.net;

import app.util.q0_2;
import cr.s0_2;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;
import org.cyberix.android.iotapi.entity.camera.SdpResponse;
import org.cyberix.android.iotapi.entity.device.RouterResponse;
import ze.h;
import ze.q_2;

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
    q_2<RouterResponse> getRouterUpdateInfo(@Url String url);

    /**
     * Закрытие сессии установления p2p соединения
     *
     * @Url url данный параметр определяет url конечной точки для закрытия сессии
     */
    @DELETE
    h<s0_2<Void>> deleteSessionUrl(@Url String url);

    /**
     * Установка удаленного SDP
     *
     * @Url url данный параметр определяет url конечной точки для установки SDP
     */
    @POST
    h<SdpResponse> postCameraSdpNew(@Url String url, @Body q0_2 body);
}
