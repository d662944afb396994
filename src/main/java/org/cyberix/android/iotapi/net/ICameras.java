/*
 * Declares Retrofit HTTP calls for cameras in the cloud or on a local center: camera reads,
 * updates and removal, SDP exchange for live and archive playback, event, range and calendar
 * queries, SD card and USB info, archive download, SD reset and stream stop. Cloud and
 * local-center variants often share a path but differ in body or response type, so the chosen
 * method fixes serialization and parsing. Paths starting with a slash resolve from the host root,
 * while the others are appended to the base URL path. Retrofit drops null query values, so the
 * boxed eventTime can be omitted, while primitive longs and booleans are always sent.
 */
package org.cyberix.android.iotapi.net;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import org.cyberix.android.iotapi.entity.camera.SdCardInfo;
import org.cyberix.android.iotapi.entity.camera.SdpResponse;
import org.cyberix.android.iotapi.entity.camera.UsbMedia;
import org.cyberix.android.iotapi.entity.camera.archive.ArchiveDownloadResponse;
import org.cyberix.android.iotapi.entity.camera.archive.CameraLocalServerOptionsBody;
import org.cyberix.android.iotapi.entity.camera.archive.EventDto;
import org.cyberix.android.iotapi.entity.camera.archive.timeRange.TimeRangeBodyLocalCenter;
import org.cyberix.android.iotapi.entity.camera.archive.timeRange.TimeRangeDto;
import org.cyberix.android.iotapi.entity.camera.archive.timeRange.TimeRangeEmptyBody;
import org.cyberix.android.iotapi.entity.camera.calendar.CalendarBody;
import org.cyberix.android.iotapi.entity.camera.calendar.CalendarDTO;
import org.cyberix.android.iotapi.entity.camera.remoteDto.cloud.CameraDtoCloud;
import org.cyberix.android.iotapi.entity.camera.remoteDto.localServer.CameraAddDtoLocalCenter;
import org.cyberix.android.iotapi.entity.camera.remoteDto.localServer.CameraLocalCenterDTO;
import org.cyberix.android.iotapi.entity.device.irdevices.ActionBody;
import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * Интерфейс для взаимодействия с камерами
 */
public interface ICameras {

    /**
     * Получить список камер
     *
     * @param house идентификатор дома, данный параметр определяет с какого дома получать список
     *              камер
     */
    @GET("api/v1/video/cameras/houses/{houseId}")
    Observable<List<CameraDtoCloud>> getCamerasByHouseCloud(@Path("houseId") String house);

    /**
     * Получить информацию о камере
     *
     * @param cameraUid идентификатор камеры, определяет камеру информацию о которой надо получить
     */
    @GET("api/v1/video/cameras/{cameraId}")
    Observable<CameraDtoCloud> getCameraCloud(@Path("cameraId") String cameraUid);

    /**
     * Получить информацию о камере
     *
     * @param cameraUid идентификатор камеры, определяет камеру информацию о которой надо получить
     * @param needVsApiCameras значение параметра novsapicameras
     */
    @GET("api/v1/video/cameras/{cameraId}")
    Observable<CameraLocalCenterDTO> getCameraSl(@Path("cameraId") String cameraUid,
                                        @Query(value = "novsapicameras") boolean needVsApiCameras);

    /**
     * Удалить камеру
     *
     * @param cameraUid - идентификатор камеры, данный параметр определяет удаляемую камеру
     */
    @DELETE("api/v1/video/cameras/{cameraId}")
    Observable<Response<Void>> removeCamera(@Path("cameraId") String cameraUid);

    /**
     * Обновить информацию о камере на облаке
     *
     * @param cameraUid - идентификатор камеры, обновляемой камеры
     * @param data      - новые данные которыми нужно обновить камеру
     */
    @PUT("api/v1/video/cameras/{cameraId}")
    Observable<Response<Void>> updateCameraCloud(@Path("cameraId") String cameraUid, @Body CameraDtoCloud data);

    /**
     * Обновить информацию о камере на локальном центре
     *
     * @param cameraUid - идентификатор камеры, обновляемой камеры
     * @param data      - новые данные которыми нужно обновить камеру
     */
    @PUT("api/v1/video/cameras/{cameraId}")
    Observable<Response<Void>> updateCameraLocalCenter(@Path("cameraId") String cameraUid, @Body CameraAddDtoLocalCenter data);

    /**
     * Получить список камер со всеми параметрами для дома
     *
     * @param houseId               - идентификатор дома
     * @param novsapicamerasIsTrue  - значение параметра novsapicameras
     */
    @GET("api/v1/video/cameras/houses/{houseId}")
    Observable<List<CameraLocalCenterDTO>> getCamerasByHouseLocalCenter(@Path("houseId") String houseId,
                                                               @Query(value = "novsapicameras") boolean novsapicamerasIsTrue);

    /**
     * Запрос sdp с устройства.
     * @param camUid идентификатор камеры
     * @param natIp IP-адрес камеры
     * @param sdpOffer sdp, отправленное на устройство
     * @return ответ устройства
     */
    @Deprecated
    @POST("/api/v1/player/{cameraId}/sdp")
    Observable<Response<ResponseBody>> postCameraSdp(@Path("cameraId") String camUid,
                                @Query("nat") String natIp,
                                @Body RequestBody sdpOffer);

    /**
     * Запрос sdp с устройства.
     * @param camUid идентификатор камеры
     * @param natIp IP-адрес камеры
     * @param streamId идентификатор запрашиваемого стрима
     * @param sdpOffer sdp, отправленное на устройство
     * @return {@link SdpResponse}
     */
    @POST("/api/v1/player/{cameraId}/sdp/json")
    Observable<SdpResponse> postCameraSdpNew(@Path("cameraId") String camUid,
                                    @Query("nat") String natIp,
                                    @Query(value = "stream_id") String streamId,
                                    @Body RequestBody sdpOffer);


    /**
     * Запрос sdp архива с устройства.
     * @param camUid - идентификатор камеры
     * @param natIp - IP-адрес камеры
     * @param startTime - начало записи (Unix timestamp)
     * @param sdpOffer sdp, отправленное на устройство
     * @return ответ устройства
     */
    @Deprecated
    @POST("/api/v1/player/{cameraId}/archive/sdp")
    Observable<Response<ResponseBody>> postCameraArchiveSdp(@Path("cameraId") String camUid,
                                       @Query("nat") String natIp,
                                       @Query("start") long startTime,
                                       @Body RequestBody sdpOffer);


    /**
     * Запрос sdp архива с устройства.
     *
     * @param camUid идентификатор камеры
     * @param natIp IP-адрес камеры
     * @param streamId идентификатор запрашиваемого стрима
     * @param startTime - начало записи (Unix timestamp)
     * @param stopTime конец записи
     * @param sdpOffer sdp, отправленное на устройство
     * @return {@link SdpResponse}
     */
    @POST("/api/v1/player/{cameraId}/archive/sdp/json")
    Observable<SdpResponse> postCameraArchiveSdpNew(@Path("cameraId") String camUid,
                                           @Query("nat") String natIp,
                                           @Query(value = "stream_id") String streamId,
                                           @Query(value = "start") long startTime,
                                           @Query(value = "end") long stopTime,
                                           @Query(value = "event_time") Long eventTime,
                                           @Query(value = "type") String playbackType,
                                           @Body RequestBody sdpOffer);



    /**
     * Отправить действие камере
     *
     * @param cameraId - идентификатор камеры
     */
    @POST("api/v1/ability/camera/{cameraId}")
    Observable<Response<Void>> postAbilityValue(@Path("cameraId") String cameraId, @Body ActionBody body);

    /**
     * Получить информацию об sd карте камеры
     *
     * @param cameraObjectId - идентификатор камеры
     */
    @GET("api/v1/video/cameras/{cameraId}/sdCard/info")
    Observable<SdCardInfo> getCameraSdCardInfo(@Path("cameraId") String cameraObjectId);

    /**
     * Получить событие посредством облака
     *
     * @param camUid    идентификатор камеры
     * @param startTime - начало записи
     * @param stopTime  конец записи
     */
    @GET("/api/v1/player/{cameraId}/events/list")
    Observable<List<EventDto>> getEventListCloud(@Path("cameraId") String camUid,
                                        @Query("start_time") long startTime,
                                        @Query("end_time") long stopTime,
                                        @Query(value = "source") String source);

    /**
     * Overload of getEventListCloud that adds sort_field and sort_direction. Retrofit treats
     * overloads as separate methods, each building its own query string. Null sort values are
     * dropped, so passing null for both yields the same request as the four-argument form, for
     * example start_time=1000&end_time=2000&source=x. The no-argument overload below sends no
     * query at all.
     */
    @GET("/api/v1/player/{cameraId}/events/list")
    Observable<List<EventDto>> getEventListCloud(@Path("cameraId") String camUid,
                                        @Query("start_time") long startTime,
                                        @Query("end_time") long stopTime,
                                        @Query(value = "source") String source,
                                        @Query(value = "sort_field") String sortField,
                                        @Query(value = "sort_direction") String sortDirection);

    /**
     *
     *  Получить событие посредством облака
     */
    @GET("/api/v1/player/{cameraId}/events/list")
    Observable<List<EventDto>> getEventListCloud(@Path("cameraId") String camUid);

    /**
     *
     * Получить события по сд-карте на локальном центре
     */
    @PUT("/api/v1/vsapi/events/list")
    Observable<List<EventDto>> getEventListLocalCenter(@Body TimeRangeBodyLocalCenter bodyLocalCenter);

    /**
     *
     * Получить события по сд-карте на локальном центре
     */
    @PUT("/api/v1/vsapi/events/list")
    Observable<List<EventDto>> getAllEventListLocalCenter(@Body TimeRangeEmptyBody body);

    /**
     * Cloud archive ranges for one camera between start_time and end_time. These are primitive
     * longs and are always sent, while a null source is left out of the URL. The two overloads
     * that follow share this path: one adds sorting, and the other sends no time window at all and
     * returns Single instead of Observable.
     */
    @GET("/api/v1/player/{cameraId}/archive/ranges")
    Observable<List<TimeRangeDto>> getArchiveRangesCloud(@Path("cameraId") String camUid,
                                                @Query("start_time") long startTime,
                                                @Query("end_time") long stopTime,
                                                @Query(value = "source") String source);

    /**
     * Adds sort_field and sort_direction to the ranged query; null values for them are omitted,
     * which leaves the plain ranged request.
     */
    @GET("/api/v1/player/{cameraId}/archive/ranges")
    Observable<List<TimeRangeDto>> getArchiveRangesCloud(@Path("cameraId") String camUid,
                                                @Query("start_time") long startTime,
                                                @Query("end_time") long stopTime,
                                                @Query(value = "source") String source,
                                                @Query(value = "sort_field") String sortField,
                                                @Query(value = "sort_direction") String sortDirection);
    /**
     *
     *  Получить информацию о сд архиве камеры
     *
     *  возвращает список диапазонов видео которое есть на камере
     */
    @GET("/api/v1/player/{cameraId}/archive/ranges")
    Single<List<TimeRangeDto>> getArchiveRangesCloud(@Path("cameraId") String camUid);

    /**
     *
     * Получить информацию о файлах сд на локальном центре
     */
    @PUT("/api/v1/vsapi/archive/ranges")
    Observable<List<TimeRangeDto>> getArchiveRangesLocalCenter(@Body TimeRangeBodyLocalCenter body);

    /**
     *
     * Получить информацию о файлах сд на локальном центре
     */
    @PUT("/api/v1/vsapi/archive/ranges")
    Single<List<TimeRangeDto>> getAllArchiveRangesLocalCenter(@Body TimeRangeEmptyBody body);

    /**
     *
     *  Получить список дней в которых есть видеоархив для камеры из облака
     *
     * @param camUid - идентификатор камеры
     * @param timezone смещение часового пояса
     */
    @GET("/api/v1/player/{cameraId}/archive/days")
    Single<List<CalendarDTO>> getCalendarDaysCloud(@Path("cameraId") String camUid,
                                                @Query("tz_offset") int timezone,
                                                @Query("source") String source);

    /**
     *
     *  Получить список дней в которых есть сохраненное видео
     */
    @PUT("/api/v1/vsapi/archive/days")
    Single<List<CalendarDTO>> getCalendarDaysLocalCenter(@Body CalendarBody calendarBody);

    /**
     * Метод для настройки(обновления опций) сервера на локальном центре
     *
     * @param body - Все настраиваемые опции
     */
    @PUT("/api/v1/video/cameras")
    Single<Response<Void>> putArchiveOptions(@Body CameraLocalServerOptionsBody body);

    /**
     * Takes no parameters and reads the USB media entry. The leading slash sends the request to
     * the host root regardless of any path in the base URL.
     */
    @GET("/api/v1/usbmedia")
    Observable<UsbMedia> getLocalCenterActiveUsb();

    /**
     * Requests an archive download for a time window and a record type. Both bounds are primitive
     * longs and are always sent, while a null recordType is dropped from the query. The reply body
     * comes wrapped in Response with ArchiveDownloadResponse inside.
     */
    @GET("/api/v1/player/{cameraId}/archive/download")
    Observable<Response<ArchiveDownloadResponse>> getArchiveDownload(@Path("cameraId") String camUid,
                                                        @Query("start_time") long startTime,
                                                        @Query("end_time") long stopTime,
                                                        @Query("record_type") String recordType);

    /**
     * Просить роутер очистить sd-карту.
     */
    @POST("/api/v1/system/record/reset")
    Observable<Response<Void>> postResetSdCardLocalServer();

    /**
     * Остановить стрим на сервере для видео конкретной камеры
     *
     * @param camUid идентификатор камеры
     * @param streamId идентификатор стрима
     */
    @DELETE("/api/v1/player/{cameraId}/stop")
    Observable<Response<Void>> stopStreamLocal(@Path("cameraId") String camUid,
                                  @Query("stream_id") String streamId);
}
