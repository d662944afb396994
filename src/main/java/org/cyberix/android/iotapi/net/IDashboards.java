/*
 * Declares Retrofit HTTP calls for the dashboard sections of a house and their tiles: reading
 * sections (with items when includeItems is true), section items, comfort data, switch state and
 * suitable tiles, and patching switches and item lists. The read calls return the parsed body
 * inside Observable. The patch calls return the non-generic Completable, so no response body type is declared. All
 * paths lack a leading slash, so they are appended to the base URL path.
 */
package org.cyberix.android.iotapi.net;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.Path;
import retrofit2.http.Query;
import org.cyberix.android.iotapi.entity.dashboards.ComfortSection;
import org.cyberix.android.iotapi.entity.dashboards.GeneralSwitch;
import org.cyberix.android.iotapi.entity.dashboards.Section;
import org.cyberix.android.iotapi.entity.dashboards.SectionItem;
import org.cyberix.android.iotapi.entity.dashboards.SectionItemBody;
import io.reactivex.Completable;
import io.reactivex.Observable;

/**
 * Dashboards - разделы и тайлы.
 *
 * Получение и сохранение информации по Тайлу
 */
public interface IDashboards {

    /**
     * Получение разделов
     * @param houseId дом из которого получаются разделы
     * @param withItems получать ли также и тайлы находящиеся в разделах
     * @return Список разделов
     */
    @GET("api/v1/dashboards/{houseId}/sections")
    Observable<List<Section>> getSections(@Path("houseId") String houseId, @Query("includeItems") boolean withItems);

    /**
     * Получение элементов раздела
     * @param houseId дом из которого получаются тайлы
     * @param sectionId из какого раздела получать тайлы
     * @return Список тайлов
     */
    @GET("api/v1/dashboards/{houseId}/sections/{sectionId}/items")
    Observable<List<SectionItem>> getSectionItems(@Path("houseId") String houseId, @Path("sectionId") String sectionId);

    /**
     * Получение комфорт раздела
     * @param houseId дом из которого получается комфорт
     * @param comfortType идентификатор раздела
     * @return ComfortSection
     */
    @GET("api/v1/dashboards/{houseId}/sections/{sectionId}/comfort")
    Observable<ComfortSection> getComfortSection(@Path("houseId") String houseId, @Path("sectionId") String comfortType);

    /**
     * Получение состояния переключателя раздела
     * @param houseId дом раздела
     * @param sectionId id раздела
     * @return GeneralSwitch
     */
    @GET("api/v1/dashboards/{houseId}/sections/{sectionId}/switch")
    Observable<GeneralSwitch> getSectionSwitch(@Path("houseId") String houseId, @Path("sectionId") String sectionId);

    /**
     * Получение подходящих элементов для раздела
     * @param houseId дом раздела
     * @param sectionId id раздела
     * @return Список тайлов
     */
    @GET("api/v1/dashboards/{houseId}/sections/{sectionId}/suitable")
    Observable<List<SectionItem>> getSuitable(@Path("houseId") String houseId, @Path("sectionId") String sectionId);

    /**
     * Установка переключателя раздела
     * @param houseId дом раздела
     * @param sectionId id раздела
     * @param generalSwitchBody body
     */
    @PATCH("api/v1/dashboards/{houseId}/sections/{sectionId}/switch")
    Completable patchSectionSwitch(@Path("houseId") String houseId, @Path("sectionId") String sectionId,
                           @Body GeneralSwitch generalSwitchBody);

    /**
     * Sets the switch of one tile, addressed by house, section and item ids as path segments, and
     * reuses the GeneralSwitch body of the section-level switch call.
     */
    @PATCH("api/v1/dashboards/{houseId}/sections/{sectionId}/items/{itemId}/switch")
    Completable patchSectionItemSwitch(@Path("houseId") String houseId, @Path("sectionId") String sectionId,
                               @Path("itemId") String itemId,
                               @Body GeneralSwitch generalSwitchBody);

    @PATCH("api/v1/dashboards/{houseId}/sections/{sectionId}/items")
    Completable patchSectionItems(@Path("houseId") String houseId, @Path("sectionId") String sectionId,
                          @Body List<SectionItemBody> sectionItems);
}
