/*
 * Lists the user's login sessions page by page, removes a single session by its loginInfoId, or
 * revokes every token at once.
 */
package org.cyberix.android.iotapi.net;

import org.cyberix.android.iotapi.entity.account.LoggedInObj;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * loggedIn, limit and offset are primitives, so each listing carries all three, for example
 * ?loggedIn=true&limit=20&offset=0. getLoggedIn and logoutSession share one URL and differ only in
 * HTTP method.
 */
interface ILoggedIn {

    /**
     * Получить текущие сессии с авторизацией
     */
    @GET("api/v1/login/info/current/user")
    io.reactivex.Observable<LoggedInObj> getLoggedIn(
            @Query("loggedIn") boolean loggedIn,
            @Query("limit") int limit,
            @Query("offset") int offset
    );

    /**
     * Удалить неактивную сессию (разлогинелись по ней) или
     * прервать активную, если это текущая сессия из которой был сделан запрос
     * (во втором случае с expires)
     */
    @DELETE("api/v1/login/info/current/user")
    io.reactivex.Observable<retrofit2.Response<Void>> logoutSession(@Query("loginInfoId") String loginInfoId);

    /**
     * Принудительное разлогинивание из всех активных сессий, а так же прерывание
     * сессии, в которой был сделан запрос
     */
    @POST("api/v1/oauth2/token/revoke/all")
    io.reactivex.Observable<retrofit2.Response<Void>> logoutAllSessions();

}
