/*
 * Manages a house's scripts and automations, its local scripts, the conditions attached to
 * scripts, templates, market links and voice tips. Every house-scoped call takes houseId as a path
 * segment, so each script, rule or template id must be sent together with its house id. Server
 * scripts live under /scripts and local scripts under /localScripts, each with its own list, run,
 * edit and delete endpoints. Conditions are created beneath a script at scripts/{scriptId}/rules,
 * but are later edited and deleted by ruleId directly under the house.
 */
package org.cyberix.android.iotapi.net;

import java.util.List;

import org.cyberix.android.iotapi.entity.script.DeviceMarketUrls;
import org.cyberix.android.iotapi.entity.script.LocalScriptHubSummary;
import org.cyberix.android.iotapi.entity.script.Market;
import org.cyberix.android.iotapi.entity.script.Script;
import org.cyberix.android.iotapi.entity.script.ScriptActionRequest;
import org.cyberix.android.iotapi.entity.script.ScriptRulesRequest;
import org.cyberix.android.iotapi.entity.script.ScriptSummary;
import org.cyberix.android.iotapi.entity.script.ScriptTemplate;
import org.cyberix.android.iotapi.entity.script.ScriptTemplateItem;
import org.cyberix.android.iotapi.entity.script.VoiceScriptTips;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * createScript and createCondition return retrofit2.Response wrapping okhttp3.ResponseBody, while editScript and
 * editCondition return Void, so a response payload is read only on creation. createLocalScript
 * returns the Script itself. getMarkets and getDeviceMarketUrls share a doc comment but differ:
 * the latter filters by deviceClass and, with its leading slash, resolves from the host root
 * rather than under the base URL's path. getTemplates returns item summaries, while
 * getTemplateById returns a full ScriptTemplate. getVoiceScriptTips takes no house id and uses a
 * v2 path.
 */
interface IScripts {

    /**
     * Загрузить сценарии и автоматизация
     */
    @GET("api/v1/houses/{houseId}/scripts")
    io.reactivex.Observable<List<ScriptSummary>> getScripts(@Path("houseId") String houseId);

    /**
     * Загрузить сценарии и автоматизация
     */
    @GET("api/v1/houses/{houseId}/scripts/{scriptId}")
    io.reactivex.Observable<Script> getScript(
            @Path("houseId") String houseId,
            @Path("scriptId") String scriptId
    );

    /**
     * Создание локального сценария
     */
    @POST("api/v1/houses/{houseId}/localScripts")
    io.reactivex.Observable<Script> createLocalScript(
            @Path("houseId") String houseId,
            @Body Script scriptRequest
    );

    /**
     * Удалить локальный сценарий
     */
    @DELETE("api/v1/houses/{houseId}/localScripts/{scriptId}")
    io.reactivex.Observable<retrofit2.Response<Void>> deleteLocalScript(
            @Path("houseId") String houseId,
            @Path("scriptId") String scriptId
    );

    /**
     * Загрузить локальные сценарии дома
     */
    @GET("api/v1/houses/{houseId}/localScripts")
    io.reactivex.Observable<List<Script>> getLocalScripts(@Path("houseId") String houseId);

    /**
     * Редактировать локальный сценарий
     */
    @POST("api/v1/houses/{houseId}/localScripts/{scriptId}")
    io.reactivex.Observable<retrofit2.Response<Void>> editLocalScript(
            @Path("houseId") String houseId,
            @Path("scriptId") String scriptId,
            @Body Script editLocalScriptRequest
    );

    /**
     * Информация для HUB
     */
    @GET("api/v1/houses/{houseId}/localScripts/summary")
    io.reactivex.Observable<LocalScriptHubSummary> getLocalScriptsSummary(
            @Path("houseId") String houseId,
            @Query("showAddingDevices") boolean showAddingDevices
    );

    /**
     * Удаление сценария и автоматизации
     */
    @DELETE("api/v1/houses/{houseId}/scripts/{scriptId}")
    @Headers("Content-Type: application/json")
    io.reactivex.Observable<retrofit2.Response<Void>> deleteScript(
            @Path("houseId") String houseId,
            @Path("scriptId") String scriptId
    );

    /**
     * Удаление условия
     */
    @DELETE("api/v1/houses/{houseId}/rules/{ruleId}")
    @Headers("Content-Type: application/json")
    io.reactivex.Observable<retrofit2.Response<Void>> deleteCondition(
            @Path("houseId") String houseId,
            @Path("ruleId") String ruleId
    );

    /**
     * Создание условия сценария и автоматизации
     */
    @Headers("Content-Type: application/json")
    @POST("api/v1/houses/{houseId}/scripts/{scriptId}/rules")
    io.reactivex.Observable<retrofit2.Response<okhttp3.ResponseBody>> createCondition(
            @Path("houseId") String houseId,
            @Path("scriptId") String scriptId,
           @Body ScriptRulesRequest createConditionRequest
    );

    /**
     * Редактирование условия сценария и автоматизации
     */
    @Headers("Content-Type: application/json")
    @POST("api/v1/houses/{houseId}/rules/{ruleId}")
    io.reactivex.Observable<retrofit2.Response<Void>> editCondition(
            @Path("houseId") String houseId,
            @Path("ruleId") String ruleId,
            @Body ScriptRulesRequest editConditionRequest
    );

    /**
     * Выполнить сценарий и автоматизацию
     */
    @POST("api/v1/houses/{houseId}/scripts/{scriptId}/run")
    io.reactivex.Observable<retrofit2.Response<Void>> runScript(
            @Path("houseId") String houseId,
            @Path("scriptId") String scriptId
    );

    /**
     * Выполнить локальный сценарий
     */
    @POST("api/v1/houses/{houseId}/localScripts/{scriptId}/run")
    io.reactivex.Observable<retrofit2.Response<Void>> runLocalScript(
            @Path("houseId") String houseId,
            @Path("scriptId") String scriptId
    );

    /**
     * Создание сценария и автоматизации
     */
    @Headers("Content-Type: application/json")
    @POST("api/v1/houses/{houseId}/scripts")
    io.reactivex.Observable<retrofit2.Response<okhttp3.ResponseBody>> createScript(
            @Path("houseId") String houseId,
            @Body ScriptActionRequest createScriptRequest
    );

    /**
     * Редактирование сценария и автоматизации
     */
    @Headers("Content-Type: application/json")
    @POST("api/v1/houses/{houseId}/scripts/{scriptId}")
    io.reactivex.Observable<retrofit2.Response<Void>> editScript(
            @Path("houseId") String houseId,
            @Path("scriptId") String scriptId,
            @Body ScriptActionRequest editScriptRequest
    );

    /**
     * Загрузить руководство и маркеты
     */
    @GET("api/v1/markets")
    io.reactivex.Observable<List<Market>> getMarkets();

    /**
     * Загрузить руководство и маркеты
     */
    @GET("/api/v1/deviceMarketUrls")
    io.reactivex.Observable<List<DeviceMarketUrls>> getDeviceMarketUrls(@Query("deviceClass") String deviceClass);

    /**
     * Загрузить сценарий по ID шаблона
     */
    @GET("api/v1/houses/{houseId}/templates/{templateId}")
    io.reactivex.Observable<ScriptTemplate> getTemplateById(
            @Path("houseId") String houseId,
            @Path("templateId") String templateId
    );

    /**
     * Загрузить информацию о шаблонах
     */
    @GET("api/v1/houses/{houseId}/templates")
    io.reactivex.Observable<List<ScriptTemplateItem>>  getTemplates(@Path("houseId") String houseId);

    /**
     * Голосовые советы
     */
    @GET("api/v2/onboarding/scripts/tips")
    io.reactivex.Observable<VoiceScriptTips> getVoiceScriptTips();
}
