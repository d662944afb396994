/*
 * Request interceptor with two behaviors chosen by the mode given at construction. Mode 0 adds a
 * bearer token picked only by the isSlApi setting, not by the client's serverType, then throws on
 * 400 and posts ForceUpdateMessage on 489. Every other mode changes only the version request of
 * NON_AUTH clients, removing its User-Agent header. Checked exceptions leave through sneakyThrow.
 */
package org.cyberix.android.iotapi.net;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;
import app.network2.SslSocketFactoryProvider;
import app.push.ServerPreferences;

import org.cyberix.android.iotapi.net.messages.ForceUpdateMessage;

/**
 * Mode 0 adds the bearer token of the active server; any other mode removes the
 * User-Agent header from the version request of a non-authorized client.
 */
public final class AuthModeInterceptor implements Interceptor {
    public final BaseApiClient client;
    public final int mode;

    public AuthModeInterceptor(BaseApiClient client, int mode) {
        this.mode = mode;
        this.client = client;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) {
        try {
            Request.Builder builder;

            switch (mode) {
                case 0:
                    builder = chain.request().newBuilder();

                    ServerPreferences settings = client.mSettings;

                    // Unlike AuthInterceptor, this uses no session provider and ignores
                    // serverType, so a CLOUD client sends the local token while isSlApi is true.
                    String authToken = SslSocketFactoryProvider.deviceSettings.isSlApi()
                            ? settings.getAuthTokenLocalServer()
                            : settings.getAuthToken();

                    builder.addHeader("Authorization", "Bearer " + authToken);

                    BaseApiClient.addDefaultHeaders(SslSocketFactoryProvider.deviceSettings.getVersionName(), builder);

                    Response response = chain.proceed(builder.build());

                    if (response.code() == 400) {
                        // A 400 becomes an IOException whose message is just "400"; the response
                        // body is not read.
                        response.close();
                        throw new IOException(String.valueOf(400));
                    } else if (response.code() == 489) {
                        EventBus.getDefault().post(new ForceUpdateMessage());
                    }

                    return response;

                default:
                    Request request = chain.request();

                    // Both conditions must hold: other clients, and other URLs of a NON_AUTH
                    // client, go through unchanged.
                    if (client.serverType == ClientMode.NON_AUTH && request.url().toString().endsWith("api/v1/version")) {
                        builder = request.newBuilder();
                        builder.removeHeader("User-Agent");
                        request = builder.build();
                    }

                    return chain.proceed(request);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as IOException without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
