/*
 * Builds a dynamic proxy that implements one API interface, backed by an HTTP client whose
 * interceptors, timeouts and authentication depend on which interface was asked for. Construction
 * runs in a fixed order. First the server mode is taken from the explicit mode or derived from the
 * interface. Then the HTTP client is picked, a JSON converter is assembled and the base URL is
 * resolved. Last, the call machinery is built and every interface in the hierarchy is checked for
 * type parameters. When the static authProvider is set, it overrides both the base URL and the
 * trust mode for every client created afterwards.
 */
package org.cyberix.android.iotapi.net

import timber.log.Timber

import android.util.Base64

import java.net.Proxy
import java.util.concurrent.TimeUnit

import app.network2.SslSocketFactoryProvider
import app.push.ServerPreferences
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

abstract class BaseApiClient(
    serviceClass: Class<*>,
    mode: ClientMode?,
) {
    @JvmField
    val mSettings: ServerPreferences = SslSocketFactoryProvider.deviceSettings
    /**
     * An explicit mode always wins. Otherwise the refresh-token, house-cloud and tariff interfaces
     * map to CLOUD, the local-server interface to LOCAL and the non-auth interface to NON_AUTH;
     * everything else falls to ACTIVE.
     */
    @JvmField
    val serverType: ClientMode = mode
        ?: if (IRefreshToken::class.java == serviceClass ||
            IHouseCloud::class.java == serviceClass ||
            ITariffs::class.java == serviceClass
        ) {
            ClientMode.CLOUD
        } else if (IHouseLocalServer::class.java == serviceClass) {
            ClientMode.LOCAL
        } else if (INonAuth::class.java == serviceClass) {
            ClientMode.NON_AUTH
        } else {
            ClientMode.ACTIVE
        }
    @JvmField
    val baseUrl: String

    /** Интерфейс API, для которого создан [service]. */
    @JvmField
    val apiInterface: Class<*>
    @JvmField
    val service: Any

    init {
        val logger = Timber.Forest
        logger.tag("CyberixHttpClient")
        logger.i("mAuthIOT " + mSettings.getActiveServerUrl() + ", isRemoteAccess " + mSettings.getRemoteAccess())

        // Interfaces not matched here get the default client with AuthInterceptor and
        // BrokeredAuthenticator. The token and non-auth branches start from the same base builder
        // but never get that authenticator.
        val okHttpClient: OkHttpClient = when {
            IAuthUser::class.java == serviceClass -> {
                val builder = HttpClientConfig.createClient(resolveTlsMode(serverType))
                builder.addInterceptor(ApiHttpInterceptor(3))
                // Sign-in requests get 60-second timeouts, replacing the 20 seconds that
                // createClient sets for non-default trust modes.
                builder.connectTimeout(60000L, TimeUnit.MILLISECONDS)
                builder.readTimeout(60000L, TimeUnit.MILLISECONDS)
                builder.addInterceptor(ApiHttpInterceptor(this))
                builder.build()
            }
            IRefreshToken::class.java == serviceClass -> {
                val builder = createBaseBuilder()
                builder.addInterceptor(ApiHttpInterceptor(0))
                builder.build()
            }
            IRevokeToken::class.java == serviceClass -> {
                val builder = createBaseBuilder()
                builder.addInterceptor(AuthModeInterceptor(this, 0))
                builder.build()
            }
            INonAuth::class.java == serviceClass -> {
                logger.tag("CyberixHttpClient")
                logger.d("getNonAuthHttpClient")
                val builder = createBaseBuilder()
                builder.addNetworkInterceptor(AuthModeInterceptor(this, 1))
                builder.addInterceptor(ApiHttpInterceptor(1))
                builder.build()
            }
            DeviceNoIp::class.java == serviceClass -> {
                // Копия клиента по умолчанию без прокси
                val defaultClient = createDefaultClient()
                // Every setting is copied, then the proxy is replaced by a direct connection.
                val builder = defaultClient.newBuilder()
                builder.proxy(Proxy.NO_PROXY)
                builder.build()
            }
            else -> createDefaultClient()
        }

        // Gson с настройками по умолчанию
        val gson = GsonBuilder().create()

        // The volatile field is read once into a local, so the null check and the call use the
        // same provider even if another thread changes it.
        val provider = authProvider
        val url: String = when {
            provider != null -> provider.getBaseUrl(serverType)
            else -> when (serverType) {
                ClientMode.CLOUD -> mSettings.getUserServerUrl()
                ClientMode.LOCAL -> mSettings.getLocalServerUrl()
                // For NON_AUTH, the saved URL first gets a trailing slash if it lacks one. The
                // default server, or a URL starting with the fixed host, is then replaced by that
                // host's root.
                ClientMode.NON_AUTH -> {
                    val token = mSettings.getActiveServerUrl()!!
                    val s = if (!token.endsWith("/")) "$token/" else token
                    if (mSettings.isDefaultServer() || s.startsWith("https://smarthome.example"))
                        "https://smarthome.example/"
                    else
                        s
                }
                else -> {
                    // ACTIVE and any other unlisted mode use the saved auth URL with a slash
                    // appended when missing, so "a/b" becomes "a/b/". The CLOUD and LOCAL URLs are
                    // used exactly as saved.
                    val token = mSettings.getActiveServerUrl()!!
                    if (token.endsWith("/")) token else "$token/"
                }
            }
        }
        baseUrl = url

        // Retrofit: базовый URL, конвертеры и адаптеры вызовов. The base URL must end in a
        // slash, so one ending in "/api" fails here, while one ending in "/api/" passes.
        // Converters are tried in order: scalars, then Gson; calls return RxJava 2 types.
        val retrofit = Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(baseUrl)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
        // Only interfaces without type parameters (in the interface or any super-interface) are
        // accepted; every method call on the returned proxy is routed through retrofit.
        val proxy = retrofit.create(serviceClass)
        this@BaseApiClient.service = proxy
        this.apiInterface = serviceClass
        Timber.i("TOKEN_TEST currentClientClass %s %s", serviceClass.simpleName, baseUrl)
    }

    /**
     * Shared starting point for most clients: trust mode from the resolved server type, 20-second
     * timeouts, ApiHttpInterceptor(3) as an interceptor and the logging interceptor as a network
     * interceptor.
     */
    fun createBaseBuilder(): OkHttpClient.Builder {
        val loggingInterceptor = SensitiveDataLoggingInterceptor()
        val builder = HttpClientConfig.createClient(resolveTlsMode(serverType))
        builder.connectTimeout(20000L, TimeUnit.MILLISECONDS)
        builder.readTimeout(20000L, TimeUnit.MILLISECONDS)
        builder.addInterceptor(ApiHttpInterceptor(3))
        builder.addNetworkInterceptor(loggingInterceptor)
        return builder
    }

    /**
     * AuthInterceptor and the authenticator's suppliers are constructed with this client, so each
     * default client gets its own set.
     */
    fun createDefaultClient(): OkHttpClient {
        val builder = createBaseBuilder()
        builder.addInterceptor(AuthInterceptor(this))
        builder.authenticator(BrokeredAuthenticator(LocalModeSupplier(this), ServerUrlSupplier(this), TokenRefresher.INSTANCE))
        return builder.build()
    }

    companion object {
        /**
         * Volatile, so a provider set on one thread is seen by clients constructed on others.
         * While it is null, the base URL comes from the saved preferences and the trust mode is
         * SYSTEM_DEFAULT.
         */
        @Volatile
        @JvmField
        var authProvider: AuthProvider? = null

        @JvmStatic
        fun resolveTlsMode(mode: ClientMode): TrustMode {
            val provider = authProvider
            val trustMode = if (provider != null) {
                provider.getTrustMode(mode)
            } else {
                null
            }
            if (trustMode != null) {
                return trustMode
            }
            return TrustMode.SYSTEM_DEFAULT
        }

        @JvmStatic
        fun basicAuthHeader(): String {
            val logger = Timber.Forest
            logger.tag("CyberixHttpClient")
            logger.i("clientId %s", "<client-id>")
            return "Basic " + Base64.encodeToString(
                "<client-id>:<client-secret>"
                .toByteArray(),
                Base64.NO_WRAP,
            )
        }

        @JvmStatic
        fun addDefaultHeaders(appVersion: String, builder: Request.Builder) {
            builder.header("X-Cyberix-App-Version", appVersion)
            builder.header("X-Cyberix-Api-Versions", "v1")
        }

    }
}
