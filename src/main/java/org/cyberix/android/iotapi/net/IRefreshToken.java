/*
 * Exchanges a refresh token for a new AuthUserEntity through the OAuth2 token endpoint.
 */
package org.cyberix.android.iotapi.net;

import org.cyberix.android.iotapi.entity.account.AuthUserEntity;

import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

interface IRefreshToken {

    /**
     * grant_type and refresh_token travel in the URL query string, not in a request body.
     */
    @Headers("Content-Type: application/json")
    @POST("api/v1/oauth2/token")
    io.reactivex.Observable<AuthUserEntity> refreshToken(
            @Query("grant_type") String grantType,
            @Query("refresh_token") String refreshToken
    );
}
