/*
 * Declares Retrofit HTTP calls for the account lifecycle: token login by password or social code,
 * one-time codes, captcha, registration and its confirmation, password recovery, account deletion,
 * user merge and email change. Password login sends form-encoded fields, while social login posts
 * to the same token path with query parameters instead. Several paths are shared by two methods
 * with different body or reply types, so the method chosen decides how the request is serialized
 * and the reply parsed. The paths have no leading slash, so they are appended to the base URL
 * path.
 */
package org.cyberix.android.iotapi.net;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import org.cyberix.android.iotapi.entity.account.AuthUserEntity;
import org.cyberix.android.iotapi.entity.account.CaptchaGenerateBody;
import org.cyberix.android.iotapi.entity.account.CaptchaResponse;
import org.cyberix.android.iotapi.entity.account.ConfirmDto;
import org.cyberix.android.iotapi.entity.account.ConfirmRegResponse;
import org.cyberix.android.iotapi.entity.account.GrantType;
import org.cyberix.android.iotapi.entity.account.LocalCenterRegistrationBody;
import org.cyberix.android.iotapi.entity.account.OtpCodeResponse;
import org.cyberix.android.iotapi.entity.account.OtpRequest;
import org.cyberix.android.iotapi.entity.account.PasswordRecovery;
import org.cyberix.android.iotapi.entity.account.PasswordResetPayload;
import org.cyberix.android.iotapi.entity.account.UserDemoDTO;
import org.cyberix.android.iotapi.entity.account.UserTempDTO;
import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * Интерфейс для взаимодействия с API пользователя
 */
public interface IAuthUser {

    /**
     * Получаем токены при положительной авторизации
     *
     * @param grantType тип авторизации
     * @param username  email или другой идентификатор пользователя
     * @param password  пароль
     */
    @FormUrlEncoded
    @POST("api/v1/oauth2/token")
    Observable<AuthUserEntity> login(@Field(value = "username") String username,
                            @Field(value = "password") String password,
                            @Field(value = "grant_type") GrantType grantType);

    /**
     * Запрос токена аутентификации с помощью защищенного соцсетью кода
     *
     * @param grantType тип авторизации
     * @param code конкретное значение кода
     * @param redirectUri uri для редиректа (зависит от соцсети)
     * @return {@link AuthUserEntity}
     */
    @POST("api/v1/oauth2/token")
    Observable<AuthUserEntity> loginViaSocialMedia(@Query("grant_type") String grantType,
                                          @Query("code") String code,
                                          @Query(value = "redirect_uri") String redirectUri);

    /**
     * The OtpRequest is serialized as the request body by the configured converter, and the reply
     * comes wrapped in Response rather than as a bare entity like login or captcha.
     */
    @POST("api/v1/auth/otp/send")
    Observable<Response<OtpCodeResponse>> sendOtpCode(@Body OtpRequest otpRequest);

    /**
     * Takes the same OtpRequest and reply type as sendOtpCode, and only the path differs, so
     * choosing between a first send and a resend is purely a choice of method.
     */
    @POST("api/v1/auth/otp/resend")
    Observable<Response<OtpCodeResponse>> resendOtpCode(@Body OtpRequest otpRequest);

    /**
     * Сгенерировать каптчу по параметрам
     */
    @POST("api/v1/captcha/generate")
    Observable<CaptchaResponse> generateCaptcha(@Body CaptchaGenerateBody captchaGenerateBody);

    /**
     * Отправляет заявку на регистрацию.
     * @param userDto информация о регистрируемом пользователе
     * @return ответ сервера
     */
    @POST("api/v1/registration")
    Observable<Response<Void>> registration(@Body UserTempDTO userDto);


    /**
     * Отправляет заявку на регистрацию на локальном центре.
     * @param userDto информация о регистрируемом пользователе
     * @return ответ сервера
     */
    @POST("api/v1/registration")
    Single<Response<Void>> registrationLocalCenter(@Body LocalCenterRegistrationBody userDto);


    /**
     * Подтверждение регистрации.
     * @param confirmDto информация для подтверждения регистрации.
     * @return {@link ConfirmRegResponse} если подтверждение прошло успешно
     */
    @POST("api/v1/registration/confirm")
    Observable<ConfirmRegResponse> confirmRegistration(@Body ConfirmDto confirmDto);

    /**
     * Получить логин по одноразовому коду
     *
     * @return {@link ConfirmRegResponse}
     */
    @POST("api/v1/registration/confirm")
    Observable<ConfirmRegResponse> confirmRegistrationDemo(@Body ConfirmDto confirmDto);

    /**
     * Регистрация демо аккаунта в ЛК
     */
    @POST("api/v1/registration/demo")
    Observable<Response<Void>> demoRegistration(@Body UserDemoDTO userDemo);

    /**
     * Восстановление пароля
     *
     * @param passwordRecovery email для отправки препроверки
     * @return ответ сервера
     */
    @POST("api/v1/password/recovery")
    Observable<Response<Void>> passwordRecovery(@Body PasswordRecovery passwordRecovery);

    /**
     * Изменить пароль
     *
     * @param passwordResetPayload токен с предыдущей препроверки
     * @return ответ сервера
     */
    @POST("api/v1/password/update")
    Observable<Response<Void>>updatePassword(@Body PasswordResetPayload passwordResetPayload);

    /**
     * Удалить аккаунт
     *
     * @param token токен с предыдущей препроверки
     * @return ответ сервера
     */
    @DELETE("api/v1/user/deleteyourself/confirm/{token}/{userId}")
    Observable<Response<Void>> deleteYourself(@Path("token") String token, @Path("userId") String userId);

    /**
     * Unlike the earlier calls, the merge and email-change calls carry an explicit Authorization
     * header, and the caller passes the complete header value because Retrofit sends the string as
     * given. The code travels as a query parameter, so it appears in the request URL rather than
     * in a body.
     */
    @POST("api/v1/users/merge/confirm")
    Observable<Response<Void>> confirmMerge(@Header("Authorization") String bearer, @Query("code") String code);

    /**
     * The other account's email and password go as query parameters emailAnotherUser and
     * new_password; the Java name oldPassword maps to the wire name new_password, so the local and
     * remote names differ.
     */
    @POST("api/v1/users/merge")
    Observable<Response<Void>> mergeUserWithOldEmail(@Header("Authorization") String bearer, @Query("emailAnotherUser") String oldEmail, @Query("new_password") String oldPassword);

    /**
     * Both values travel in the URL as query parameters, not in a body: the parameter named
     * newCode carries new_email, and newPassword carries new_password.
     */
    @POST("api/v1/emailChange/enterNewEmail")
    Observable<Response<Void>> postNewEmailWithPassword(@Header("Authorization") String bearer, @Query("new_email") String newCode, @Query("new_password") String newPassword);

    /**
     * The code is the whole request body, serialized by whatever converter the Retrofit instance
     * applies to String, so its wire form depends on that setup.
     */
    @POST("api/v1/emailChange/confirmNewEmail")
    Observable<Response<Void>> confirmNewEmailCode(@Header("Authorization") String bearer, @Body String code);

}
