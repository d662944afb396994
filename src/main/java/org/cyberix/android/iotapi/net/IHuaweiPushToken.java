package org.cyberix.android.iotapi.net;

import org.cyberix.android.iotapi.entity.account.HuaweiPushTokenRequest;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Сервис для добавления и удаления huawei token'а
 */
public interface IHuaweiPushToken {

    /**
     * Добавить push token для huawei сервисов
     */
    @Headers("Content-Type: application/json")
    @POST("api/v1/users/huaweiPushToken/add")
    io.reactivex.Single<retrofit2.Response<Void>> addHuaweiPushToken(
            @Body HuaweiPushTokenRequest addHuaweiTokenRequest
    );

    /**
     * Удалить push token для huawei сервисов
     */
    @DELETE("api/v1/users/huaweiPushToken/{huawei_push_token}")
    @Headers("Content-Type: application/json")
    io.reactivex.Single<retrofit2.Response<Void>> deleteHuaweiPushToken(
            @Path("huawei_push_token") String huaweiPushToken
    );
}
