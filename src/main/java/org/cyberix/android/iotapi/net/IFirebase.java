package org.cyberix.android.iotapi.net;

import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

import org.cyberix.android.iotapi.entity.account.FirebaseTokenRequest;

/**
 * Этот интерфейс создан для получения регистрации,
 * а также удаления firebase токена на сервере.
 */
public interface IFirebase {
    /**
     * POST запрос для регистрации токена на FCM.
     *
     * @param body Тело запроса, то есть идентификатор.
     */
    @POST("api/v1/users/firebase/add")
    @Headers("Content-Type: application/json")
    Single<Response<Void>> addFirebaseToken(@Body FirebaseTokenRequest body);

    /**
     * DELETE запрос для удаления токена FCM.
     */
    @HTTP(method = "DELETE", path = "api/v1/users/firebase/{firebase_token}", hasBody = true)
    @Headers("Content-Type: application/json")
    Observable<Response<Void>> deleteFirebaseToken(@Path("firebase_token") String registrationId);

}
