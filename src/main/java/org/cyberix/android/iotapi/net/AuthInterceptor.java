/*
 * Adds authorization and common headers to every request of a BaseApiClient and turns some HTTP
 * status codes into exceptions or events. For each request it picks a bearer token from the
 * session provider or from settings, adds the default headers, appends the device language to GET
 * queries and tags the request with the local-or-cloud flag. After the call proceeds, 403 and 404
 * become exceptions, 489 posts ForceUpdateMessage, and any other response is returned. Checked
 * exceptions leave through sneakyThrow, because intercept declares none.
 */
package org.cyberix.android.iotapi.net;

import java.io.IOException;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.greenrobot.eventbus.EventBus;
import timber.log.Timber;
import app.network2.SslSocketFactoryProvider;
import app.push.ServerPreferences;

import org.cyberix.android.iotapi.net.messages.ForceUpdateMessage;

public final class AuthInterceptor implements Interceptor {
    public final BaseApiClient client;
    public AuthInterceptor(BaseApiClient client){
        this.client = client;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain){
        try {
            Response response;
            BaseApiClient clientFinal = this.client;
            Request request = chain.request();
            Request.Builder requestbuilder = request.newBuilder();
            // Resolved on every request, so ACTIVE and NON_AUTH clients follow the current isSlApi
            // setting rather than the value seen when the client was built.
            boolean isLocalServerApi = ClientMode.isLocalMode(clientFinal.serverType, SslSocketFactoryProvider.deviceSettings.isSlApi());
            String authToken;
            Timber.Forest logger = Timber.Forest;
            logger.d("TOKEN_TEST currentClientClass %s, isLocalServerApi %s currentServerUrl %s", new Object[]{clientFinal.apiInterface.getSimpleName(), isLocalServerApi, clientFinal.baseUrl});
            AuthProvider provider = BaseApiClient.authProvider;
            // When a session provider is registered it has priority, and the settings are not read
            // at all.
            if (provider != null) {
                authToken = provider.getAuthToken(clientFinal.serverType);
            } else {
                ServerPreferences settings = clientFinal.mSettings;
                // CLOUD and LOCAL always use their own stored token, and other modes choose by
                // isSlApi; for example, an ACTIVE client with isSlApi true sends the local server
                // token.
                switch (clientFinal.serverType) {
                    case CLOUD:
                        authToken = settings.getAuthToken();
                        break;
                    case LOCAL:
                        authToken = settings.getAuthTokenLocalServer();
                        break;
                    default:
                        if (isLocalServerApi) {
                            authToken = settings.getAuthTokenLocalServer();
                        } else {
                            authToken = settings.getAuthToken();
                        }
                }
            }

            requestbuilder.addHeader("Authorization", "Bearer " + authToken);
            BaseApiClient.addDefaultHeaders(SslSocketFactoryProvider.deviceSettings.getVersionName(), requestbuilder);
            HttpUrl url = request.url();
            HttpUrl.Builder urlbuilder = url.newBuilder();
            // Only GET requests get the language parameter, taken from the default Locale, for
            // example "en"; DeviceNoIp services never get it.
            if ("GET".equals(request.method()) && !(clientFinal.service instanceof DeviceNoIp)) {
                urlbuilder.addQueryParameter("language", Locale.getDefault().getLanguage());
                urlbuilder.build();
            }

            requestbuilder.url(urlbuilder.build());
            // The Boolean tag carries the local-or-cloud choice with the request, so later stages
            // of the chain can read it from the request.
            requestbuilder.tag(Boolean.class, ClientMode.isLocalMode(clientFinal.serverType, SslSocketFactoryProvider.deviceSettings.isSlApi()));
            response = chain.proceed(requestbuilder.build());
            int code = response.code();
            // A 403 from a DeviceNoIp service is not thrown here; it goes to the final branch and
            // is returned like any other response.
            if (code == 403 && !(clientFinal.service instanceof DeviceNoIp)) {
                String msg = String.valueOf(code);
                ResponseBody errorbody = response.body();
                boolean flag;
                if (errorbody != null) {
                    // When a body is present, its text replaces the status code as the exception
                    // message and is logged first; without a body the message is just "403".
                    msg = errorbody.string();
                    flag = true;
                } else {
                    flag = false;
                }

                if (flag) {
                    logger.tag(clientFinal.getClass().getSimpleName());
                    logger.d("HTTP_FORBIDDEN message.. " + msg + " ");
                }

                throw new IOException(msg);
            } else if (code == 404) {
                if (response.body() != null) {
                    throw new IoFailureException(response.body().string());
                }

                throw new IoFailureException(response.message());
            } else {
                // Status 489 is still returned to the caller after ForceUpdateMessage is posted on
                // the EventBus.
                if (code == 489) {
                    EventBus.getDefault().post(new ForceUpdateMessage());
                }

                return response;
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
