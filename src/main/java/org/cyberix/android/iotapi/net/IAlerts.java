package org.cyberix.android.iotapi.net;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import org.cyberix.android.iotapi.entity.alert.AlertDto;
import org.cyberix.android.iotapi.entity.alert.AlertType;
import org.cyberix.android.iotapi.entity.alert.CreateAlertRequest;
import org.cyberix.android.iotapi.entity.alert.UpdateAlertRequest;
import io.reactivex.Single;

/**
 * Интерфейс для получения информации об оповещениях
 */
public interface IAlerts {

    /**
     * Добавить оповещение.
     * @param houseId - идентификатор дома
     * @param alert - оповещение
     * @return Дто с информацией о вновь созданном оповещении
     */
    @POST("api/v2/speaker/houses/{houseId}/alerts")
    Single<Response<AlertDto>> createAlert(@Path("houseId") String houseId, @Body CreateAlertRequest alert);

    /**
     * Получить оповещения.
     * @param houseId - идентификатор дома.
     * @param deviceId - идентификатор устройства.
     * @param type - тип оповещения.
     * @return Список Дто с информацией об оповещении
     */
    @GET("api/v2/speaker/houses/{houseId}/alerts")
    Single<Response<List<AlertDto>>> getAlerts(@Path("houseId") String houseId, @Query("deviceId") String deviceId,
                                        @Query("type") AlertType type);

    /**
     * Обновление информации об оповещении
     * @param houseId - идентификатор дома.
     * @param alertId - идентификатор оповещения.
     * @param alertDto - новые данные которые нужно применить.
     * @return результат обновления.
     */
    @PATCH("api/v2/speaker/houses/{houseId}/alerts/{alertId}")
    Single<Response<Void>> updateAlert(@Path("houseId") String houseId, @Path("alertId") String alertId,
                                @Body UpdateAlertRequest alertDto);

    /**
     * Удаление оповещений.
     * @param houseId - идентификатор дома.
     * @param deviceId - идентификатор устройства.
     * @param type - тип оповещения.
     * @param alertIds - лист идентификаторов оповещений.
     * @return результат удаления.
     */
    @DELETE("api/v2/speaker/houses/{houseId}/alerts")
    Single<Response<Void>> deleteAlerts(@Path("houseId") String houseId, @Query("deviceId") String deviceId,
                                 @Query("type") AlertType type, @Query("alertIds") List<String> alertIds);

}
