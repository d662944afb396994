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

import app.util.q0_2;
import app.util.v0_2;
import cr.s0_2;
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
import ze.h;
import ze.q_2;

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
    h<List<CameraDtoCloud>> getCamerasByHouseCloud(@Path("houseId") String house);

    /**
     * Получить информацию о камере
     *
     * @param cameraUid идентификатор камеры, определяет камеру информацию о которой надо получить
     */
    @GET("api/v1/video/cameras/{cameraId}")
    h<CameraDtoCloud> getCameraCloud(@Path("cameraId") String cameraUid);

    /**
     * Получить информацию о камере
     *
     * @param cameraUid идентификатор камеры, определяет камеру информацию о которой надо получить
     * @param needVsApiCameras значение параметра novsapicameras
     */
    @GET("api/v1/video/cameras/{cameraId}")
    h<CameraLocalCenterDTO> getCameraSl(@Path("cameraId") String cameraUid,
                                        @Query(value = "novsapicameras") boolean needVsApiCameras);

    /**
     * Удалить камеру
     *
     * @param cameraUid - идентификатор камеры, данный параметр определяет удаляемую камеру
     */
    @DELETE("api/v1/video/cameras/{cameraId}")
    h<s0_2<Void>> removeCamera(@Path("cameraId") String cameraUid);

    /**
     * Обновить информацию о камере на облаке
     *
     * @param cameraUid - идентификатор камеры, обновляемой камеры
     * @param data      - новые данные которыми нужно обновить камеру
     */
    @PUT("api/v1/video/cameras/{cameraId}")
    h<s0_2<Void>> updateCameraCloud(@Path("cameraId") String cameraUid, @Body CameraDtoCloud data);

    /**
     * Обновить информацию о камере на локальном центре
     *
     * @param cameraUid - идентификатор камеры, обновляемой камеры
     * @param data      - новые данные которыми нужно обновить камеру
     */
    @PUT("api/v1/video/cameras/{cameraId}")
    h<s0_2<Void>> updateCameraLocalCenter(@Path("cameraId") String cameraUid, @Body CameraAddDtoLocalCenter data);

    /**
     * Получить список камер со всеми параметрами для дома
     *
     * @param houseId               - идентификатор дома
     * @param novsapicamerasIsTrue  - значение параметра novsapicameras
     */
    @GET("api/v1/video/cameras/houses/{houseId}")
    h<List<CameraLocalCenterDTO>> getCamerasByHouseLocalCenter(@Path("houseId") String houseId,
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
    h<s0_2<v0_2>> postCameraSdp(@Path("cameraId") String camUid,
                                @Query("nat") String natIp,
                                @Body q0_2 sdpOffer);

    /**
     * Запрос sdp с устройства.
     * @param camUid идентификатор камеры
     * @param natIp IP-адрес камеры
     * @param streamId идентификатор запрашиваемого стрима
     * @param sdpOffer sdp, отправленное на устройство
     * @return {@link SdpResponse}
     */
    @POST("/api/v1/player/{cameraId}/sdp/json")
    h<SdpResponse> postCameraSdpNew(@Path("cameraId") String camUid,
                                    @Query("nat") String natIp,
                                    @Query(value = "stream_id") String streamId,
                                    @Body q0_2 sdpOffer);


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
    h<s0_2<v0_2>> postCameraArchiveSdp(@Path("cameraId") String camUid,
                                       @Query("nat") String natIp,
                                       @Query("start") long startTime,
                                       @Body q0_2 sdpOffer);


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
    h<SdpResponse> postCameraArchiveSdpNew(@Path("cameraId") String camUid,
                                           @Query("nat") String natIp,
                                           @Query(value = "stream_id") String streamId,
                                           @Query(value = "start") long startTime,
                                           @Query(value = "end") long stopTime,
                                           @Query(value = "event_time") Long eventTime,
                                           @Query(value = "type") String playbackType,
                                           @Body q0_2 sdpOffer);



    /**
     * Отправить действие камере
     *
     * @param cameraId - идентификатор камеры
     */
    @POST("api/v1/ability/camera/{cameraId}")
    h<s0_2<Void>> postAbilityValue(@Path("cameraId") String cameraId, @Body ActionBody body);

    /**
     * Получить информацию об sd карте камеры
     *
     * @param cameraObjectId - идентификатор камеры
     */
    @GET("api/v1/video/cameras/{cameraId}/sdCard/info")
    h<SdCardInfo> getCameraSdCardInfo(@Path("cameraId") String cameraObjectId);

    /**
     * Получить событие посредством облака
     *
     * @param camUid    идентификатор камеры
     * @param startTime - начало записи
     * @param stopTime  конец записи
     */
    @GET("/api/v1/player/{cameraId}/events/list")
    h<List<EventDto>> getEventListCloud(@Path("cameraId") String camUid,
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
    h<List<EventDto>> getEventListCloud(@Path("cameraId") String camUid,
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
    h<List<EventDto>> getEventListCloud(@Path("cameraId") String camUid);

    /**
     *
     * Получить события по сд-карте на локальном центре
     */
    @PUT("/api/v1/vsapi/events/list")
    h<List<EventDto>> getEventListLocalCenter(@Body TimeRangeBodyLocalCenter bodyLocalCenter);

    /**
     *
     * Получить события по сд-карте на локальном центре
     */
    @PUT("/api/v1/vsapi/events/list")
    h<List<EventDto>> getAllEventListLocalCenter(@Body TimeRangeEmptyBody body);

    /**
     * Cloud archive ranges for one camera between start_time and end_time. These are primitive
     * longs and are always sent, while a null source is left out of the URL. The two overloads
     * that follow share this path: one adds sorting, and the other sends no time window at all and
     * returns q_2 instead of h.
     */
    @GET("/api/v1/player/{cameraId}/archive/ranges")
    h<List<TimeRangeDto>> getArchiveRangesCloud(@Path("cameraId") String camUid,
                                                @Query("start_time") long startTime,
                                                @Query("end_time") long stopTime,
                                                @Query(value = "source") String source);

    /**
     * Adds sort_field and sort_direction to the ranged query; null values for them are omitted,
     * which leaves the plain ranged request.
     */
    @GET("/api/v1/player/{cameraId}/archive/ranges")
    h<List<TimeRangeDto>> getArchiveRangesCloud(@Path("cameraId") String camUid,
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
    q_2<List<TimeRangeDto>> getArchiveRangesCloud(@Path("cameraId") String camUid);

    /**
     *
     * Получить информацию о файлах сд на локальном центре
     */
    @PUT("/api/v1/vsapi/archive/ranges")
    h<List<TimeRangeDto>> getArchiveRangesLocalCenter(@Body TimeRangeBodyLocalCenter body);

    /**
     *
     * Получить информацию о файлах сд на локальном центре
     */
    @PUT("/api/v1/vsapi/archive/ranges")
    q_2<List<TimeRangeDto>> getAllArchiveRangesLocalCenter(@Body TimeRangeEmptyBody body);

    /**
     *
     *  Получить список дней в которых есть видеоархив для камеры из облака
     *
     * @param camUid - идентификатор камеры
     * @param timezone смещение часового пояса
     */
    @GET("/api/v1/player/{cameraId}/archive/days")
    q_2<List<CalendarDTO>> getCalendarDaysCloud(@Path("cameraId") String camUid,
                                                @Query("tz_offset") int timezone,
                                                @Query("source") String source);

    /**
     *
     *  Получить список дней в которых есть сохраненное видео
     */
    @PUT("/api/v1/vsapi/archive/days")
    q_2<List<CalendarDTO>> getCalendarDaysLocalCenter(@Body CalendarBody calendarBody);

    /**
     * Метод для настройки(обновления опций) сервера на локальном центре
     *
     * @param body - Все настраиваемые опции
     */
    @PUT("/api/v1/video/cameras")
    q_2<s0_2<Void>> putArchiveOptions(@Body CameraLocalServerOptionsBody body);

    /**
     * Takes no parameters and reads the USB media entry. The leading slash sends the request to
     * the host root regardless of any path in the base URL.
     */
    @GET("/api/v1/usbmedia")
    h<UsbMedia> getLocalCenterActiveUsb();

    /**
     * Requests an archive download for a time window and a record type. Both bounds are primitive
     * longs and are always sent, while a null recordType is dropped from the query. The reply body
     * comes wrapped in s0_2 with ArchiveDownloadResponse inside.
     */
    @GET("/api/v1/player/{cameraId}/archive/download")
    h<s0_2<ArchiveDownloadResponse>> getArchiveDownload(@Path("cameraId") String camUid,
                                                        @Query("start_time") long startTime,
                                                        @Query("end_time") long stopTime,
                                                        @Query("record_type") String recordType);

    /**
     * Просить роутер очистить sd-карту.
     */
    @POST("/api/v1/system/record/reset")
    h<s0_2<Void>> postResetSdCardLocalServer();

    /**
     * Остановить стрим на сервере для видео конкретной камеры
     *
     * @param camUid идентификатор камеры
     * @param streamId идентификатор стрима
     */
    @DELETE("/api/v1/player/{cameraId}/stop")
    h<s0_2<Void>> stopStreamLocal(@Path("cameraId") String camUid,
                                  @Query("stream_id") String streamId);
}
