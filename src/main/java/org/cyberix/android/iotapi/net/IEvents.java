/*
 * Declares the Retrofit event feed calls: four methods page through the same events/endless
 * endpoint with different filter sets, plus an unread counter and a last-seen marker update.
 * Paging is offset and limit relative to fromMillis, and a caller reaches the next page by adding
 * the page size to offset, for example offset 0 and then 20 with limit 20. A boxed or String
 * argument that is null is left out of the query, while primitive ones are always sent, so a null
 * millis drops fromMillis.
 */
package org.cyberix.android.iotapi.net;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.Query;

import org.cyberix.android.iotapi.entity.events.EventsObj;
import org.cyberix.android.iotapi.entity.house.VariableValue;

/**
 * Этот интерфейс создан для получения данных об событиях.
 */
interface IEvents {
    /**
     * Получение событий с сервера.
     *
     * @param millis       Опорное время, относительно которого должны быть события с сервера.
     * @param position     Значение смещения.
     * @param batchSize    Число показываемых событий.
     * @param houseId      Идентификатор дома, в котором находятся устройства.
     * @param level        Уровень события.
     * @param originType   Тип источника события.
     * @param originId     Идентификатор источника события.
     */
    @GET("api/v1/events/endless")
    Observable<EventsObj> getEventsForDevice(@Query("fromMillis") Long millis,
                                             @Query("offset") int position,
                                             @Query("limit") int batchSize,
                                             @Query("houseId") String houseId,
                                             @Query("originType") String originType,
                                             @Query("originId") String originId,
                                             @Query("level") String level);

    /**
     * Same endpoint, filtered by origin plus an isAppHub flag. isAppHub is a primitive boolean, so
     * it is always sent even when false, and this variant has no level filter.
     */
    @GET("api/v1/events/endless")
    Observable<EventsObj> getEventsForCameras(@Query("fromMillis") Long millis,
                                              @Query("offset") int position,
                                              @Query("limit") int batchSize,
                                              @Query("houseId") String houseId,
                                              @Query("originType") String originType,
                                              @Query("originId") String originId,
                                              @Query("isAppHub") boolean isAppHub);

    /**
     * Hub feed with no origin filter: it sends only the house, the paging values and the
     * always-present isAppHub flag.
     */
    @GET("api/v1/events/endless")
    Observable<EventsObj> getEventsForHub(@Query("fromMillis") Long millis,
                                              @Query("offset") int position,
                                              @Query("limit") int batchSize,
                                              @Query("houseId") String houseId,
                                              @Query("isAppHub") boolean isAppHub);

    /**
     * Filters by sectionId. Here isAppHuB is a boxed Boolean, so null drops the parameter, unlike
     * the primitive flag in the two methods above.
     */
    @GET("api/v1/events/endless")
    Observable<EventsObj> getEventsForSection(@Query("fromMillis") Long millis,
                                          @Query("offset") int position,
                                          @Query("limit") int batchSize,
                                          @Query("houseId") String houseId,
                                          @Query("sectionId") String sectionId,
                                              @Query("isAppHub") Boolean isAppHuB);


    /**
     * Получение количества событий.
     *
     * @param houseId   Идентификатор дома, в котором находятся устройства.
     * @param sectionId Идентификатор раздела.
     */
    @GET("api/v1/events/counter")
    Observable<VariableValue> getEventsCounter(@Query("houseId") String houseId,
                                               @Query("sectionId") String sectionId);

    /**
     * Отправка последнего просмотренного события.
     *
     * @param houseId      Идентификатор дома, в котором находятся устройства.
     * @param sectionId    Идентификатор раздела.
     * @param currentMills Время последнего события.
     */
    @PATCH("api/v1/events/last")
    Observable<VariableValue> patchEventsLast(@Query("houseId") String houseId,
                                              @Query("sectionId") String sectionId,
                                              @Query("timeMillis") long currentMills);
}
