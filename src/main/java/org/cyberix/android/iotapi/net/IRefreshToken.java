/*
 * Exchanges a refresh token for a new AuthUserEntity through the OAuth2 token endpoint.
 */
package org.cyberix.android.iotapi.net;

import org.cyberix.android.iotapi.entity.account.AuthUserEntity;

import retrofit2.http.Field;
import retrofit2.http.POST;
import retrofit2.http.FormUrlEncoded;

interface IRefreshToken {

    /**
     * grant_type and refresh_token travel as form fields in the request body, as login sends its own.
     */
    @FormUrlEncoded
    @POST("api/v1/oauth2/token")
    io.reactivex.Observable<AuthUserEntity> refreshToken(
            @Field("grant_type") String grantType,
            @Field("refresh_token") String refreshToken
    );
}
