/*
 * Logs out by posting a LogoutRequest as JSON to the OAuth2 revoke endpoint.
 */
package org.cyberix.android.iotapi.net;

import org.cyberix.android.iotapi.entity.account.LogoutRequest;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Only code in this package can create or call this interface.
 */
interface IRevokeToken {

    /**
     * Разлогирование
     */
    @Headers("Content-Type: application/json")
    @POST("api/v1/oauth2/token/revoke")
    io.reactivex.Observable<retrofit2.Response<Void>> tokenRevoke(@Body LogoutRequest logoutRequest);
}
