/*
 * Looks up script patterns suited to a given router controller and end node, and asks the server
 * to create scripts from a pattern.
 */
package org.cyberix.android.iotapi.net;

import java.util.List;

import org.cyberix.android.iotapi.entity.script.ScriptPattenBody;
import org.cyberix.android.iotapi.entity.script.ScriptPattern;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * getPatternsSuitable sends routerControllerId under the query name controllerId; Retrofit omits a
 * query parameter whose value is null, so a null id leaves it out of the URL.
 */
interface IPatterns {

    /**
     * Загрузить паттерны, подходящие для роутера и конечного устройства
     */
    @GET("api/v1/patterns/suitable")
    io.reactivex.Observable<List<ScriptPattern>> getPatternsSuitable(
            @Query("controllerId") String routerControllerId,
            @Query("nodeId") String nodeId
    );

    /**
     * Создать сценарии по паттерну
     */
    @POST("api/v1/patterns/create-scripts")
    io.reactivex.Observable<retrofit2.Response<Void>> createPatternScript(
            @Body ScriptPattenBody createScriptRequest
    );
}
