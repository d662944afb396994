/*
 * One interceptor class with four request behaviors chosen by the mode given at construction. Mode
 * 0 adds basic authorization and turns failed responses into exceptions, including the
 * InvalidGrantException that TokenRefresher.refreshToken looks for to log the session out. Mode 1
 * adds only the default headers. Mode 2 logs a masked URL and adds basic authorization, except for
 * some user endpoints. Any other mode adds a User-Agent describing the app and device. Every mode
 * posts ForceUpdateMessage on a 489 status, except the User-Agent mode.
 */
package org.cyberix.android.iotapi.net;

import android.os.Build;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;
import timber.log.Timber;
import app.network2.SslSocketFactoryProvider;

import org.cyberix.android.iotapi.net.messages.ForceUpdateMessage;

public final class ApiHttpInterceptor implements Interceptor {
    public final int mode;

    public ApiHttpInterceptor(int mode) {
        this.mode = mode;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) {
        try {
            Request.Builder requestbuilder;
            switch (mode) {
                case 0:
                    requestbuilder = chain.request().newBuilder();

                    requestbuilder.addHeader(
                            "Authorization", BaseApiClient.basicAuthHeader()
                    );

                    Response response = chain.proceed(requestbuilder.build());
                    BaseApiClient.addDefaultHeaders(SslSocketFactoryProvider.deviceSettings.getVersionName(), requestbuilder);
                    // 489 only posts the event, and the response is still returned.
                    if (response.code() == 489) {
                        EventBus.getDefault().post(new ForceUpdateMessage());
                    } else if (response.code() == 400 || response.code() == 401) {
                        String body = response.body() != null ? response.body().string() : "";
                        // A 400 or 401 whose body mentions "invalid_grant" becomes
                        // InvalidGrantException carrying the status code; any other 400 or 401
                        // becomes a plain IOException.
                        if (body.contains("invalid_grant")) {
                            throw new InvalidGrantException(response.code());
                        }
                        throw new IOException(TokenRefreshState.REFRESH_TRYING + ": " + response.code());
                    } else if (response.code() != 200 && response.code() != 502) {
                        response.close();
                        throw new IOException(TokenRefreshState.REFRESH_TRYING + ": " + response.code());
                    }
                    return response;

                case 1:
                    requestbuilder = chain.request().newBuilder();

                    BaseApiClient.addDefaultHeaders(SslSocketFactoryProvider.deviceSettings.getVersionName(), requestbuilder);

                    Response headerResponse = chain.proceed(requestbuilder.build());

                    if (headerResponse.code() == 489) {
                        EventBus.getDefault().post(new ForceUpdateMessage());
                    }

                    return headerResponse;

                case 2:
                    Object[] args = new Object[1];
                    Request authRequest = chain.request();
                    Timber.Forest logger = Timber.Forest;
                    logger.tag("AuthHttpClient");
                    // Only the masked form of the URL is written to the log.
                    args[0] = UrlMasker.maskUrl(authRequest.url().toString());
                    logger.d("auth: %s", args);
                    requestbuilder = authRequest.newBuilder();

                    String s = authRequest.toString();
                    boolean skipAuth;
                    // The whole request text is searched; for example, a request whose URL
                    // contains "users/merge" is sent without an Authorization header but still
                    // gets the default headers.
                    if (!authRequest.toString().contains("users/firebase")
                            && !s.contains("enterNewEmail")
                            && !s.contains("confirmNewEmail")
                            && !s.contains("users/merge")) {
                        skipAuth = false;
                    } else {
                        skipAuth = true;
                    }

                    if (!skipAuth) {
                        requestbuilder.addHeader("Authorization", BaseApiClient.basicAuthHeader());
                    }

                    BaseApiClient.addDefaultHeaders(SslSocketFactoryProvider.deviceSettings.getVersionName(), requestbuilder);

                    Response authResponse = chain.proceed(requestbuilder.build());
                    if (authResponse.code() == 489) {
                        EventBus.getDefault().post(new ForceUpdateMessage());
                    }

                    return authResponse;

                default:
                    requestbuilder = chain.request().newBuilder();

                    String name = String.valueOf(SslSocketFactoryProvider.deviceSettings.getContext().getApplicationInfo().processName);
                    String os = String.valueOf(Build.VERSION.SDK_INT);
                    String device = String.valueOf(Build.DEVICE);
                    String model = String.valueOf(Build.MODEL);

                    // Builds the value from the process name, SDK level, device codename and
                    // model, joined by " || ".
                    requestbuilder.addHeader(
                            "User-Agent",
                            "App: " + name + " || App version: 2.27.104_release"
                                    + " || Android SDK: " + os
                                    + " || Device codename: " + device
                                    + " || Device model: " + model
                    );

                    return chain.proceed(requestbuilder.build());
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the mode 2 interceptor, with the same behavior as passing 2 to the int constructor.
     */
    public ApiHttpInterceptor(BaseApiClient client) {
        this.mode = 2;
    }

    // Rethrows checked exceptions such as IOException without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
