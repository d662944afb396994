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
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.LinkedList
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

import netconfig.NetworkConfig
import okhttp3.OkHttpClient
import app.push.ServerPreferences

abstract class BaseApiClient(
    serviceClass: Class<*>,
    mode: ClientMode?,
) {
    val mSettings: ServerPreferences = NetworkConfig.settings
    /**
     * An explicit mode always wins. Otherwise the refresh-token, house-cloud and tariff interfaces
     * map to CLOUD, the local-server interface to LOCAL and the non-auth interface to NON_AUTH;
     * everything else falls to ACTIVE.
     */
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
    val baseUrl: String

    /** Интерфейс API, для которого создан [service]. */
    val apiInterface: Class<*>
    val service: Any

    init {
        val logger = Timber.Forest
        logger.tag("CyberixHttpClient")
        logger.i("mAuthIOT " + mSettings.getAuthIotUrl() + ", isRemoteAccess " + mSettings.isRemoteAccess())

        // Interfaces not matched here get the default client with AuthInterceptor and
        // BrokeredAuthenticator. The token and non-auth branches start from the same base builder
        // but never get that authenticator.
        val okHttpClient: OkHttpClient = when {
            IAuthUser::class.java == serviceClass -> {
                val builder = HttpClientConfig.createClient(resolveTlsMode(serverType))
                builder.c.add(ApiHttpInterceptor(3))
                // Sign-in requests get 60-second timeouts, replacing the 20 seconds that
                // createClient sets for non-default trust modes.
                builder.a(60000L, TimeUnit.MILLISECONDS)
                builder.b(60000L, TimeUnit.MILLISECONDS)
                builder.c.add(ApiHttpInterceptor(this))
                OkHttpClient(builder)
            }
            IRefreshToken::class.java == serviceClass -> {
                val builder = createBaseBuilder()
                builder.c.add(ApiHttpInterceptor(0))
                OkHttpClient(builder)
            }
            IRevokeToken::class.java == serviceClass -> {
                val builder = createBaseBuilder()
                builder.c.add(AuthModeInterceptor(this, 0))
                OkHttpClient(builder)
            }
            INonAuth::class.java == serviceClass -> {
                logger.tag("CyberixHttpClient")
                logger.d("getNonAuthHttpClient")
                val builder = createBaseBuilder()
                builder.d.add(AuthModeInterceptor(this, 1))
                builder.c.add(ApiHttpInterceptor(1))
                OkHttpClient(builder)
            }
            DeviceNoIp::class.java == serviceClass -> {
                // Копия клиента по умолчанию без прокси
                val defaultClient = createDefaultClient()
                val builder = ai.i0_2()
                builder.a = defaultClient.a
                builder.b = defaultClient.b
                builder.c.addAll(defaultClient.c)
                builder.d.addAll(defaultClient.d)
                builder.e = defaultClient.e
                builder.f = defaultClient.f
                builder.g = defaultClient.g
                builder.h = defaultClient.h
                builder.i = defaultClient.i
                builder.j = defaultClient.j
                builder.k = defaultClient.k
                builder.l = defaultClient.l
                builder.m = defaultClient.m
                val proxy = builder.m
                builder.n = defaultClient.n
                builder.o = defaultClient.o
                builder.p = defaultClient.p
                builder.q = defaultClient.q
                builder.r = defaultClient.r
                builder.s = defaultClient.s
                builder.t = defaultClient.t
                builder.u = defaultClient.u
                builder.v = defaultClient.v
                builder.w = defaultClient.w
                builder.x = defaultClient.x
                builder.y = defaultClient.y
                builder.z = defaultClient.z
                builder.A = defaultClient.A
                builder.B = defaultClient.B
                val noProxy = Proxy.NO_PROXY
                if (noProxy != proxy) {
                    builder.B = null
                }
                builder.m = noProxy
                OkHttpClient(builder)
            }
            else -> createDefaultClient()
        }

        // Gson с адаптером для иерархии типов
        val excluder = com.google.gson.internal.g_2.c
        val longSerializationPolicy = com.google.gson.y_2.DEFAULT
        val fieldNamingPolicy = com.google.gson.h.IDENTITY
        val instanceCreators = HashMap<java.lang.reflect.Type, Nothing>()
        val factories = ArrayList<uc.z_2>()
        val hierarchyFactories = ArrayList<uc.z_2>()
        val objectToNumberStrategy = com.google.gson.m_2.i_2
        val numberToNumberStrategy = com.google.gson.m_2.j
        val reflectionFilters = LinkedList<Nothing>()
        // Only one hierarchy factory, wrapping ApiJsonAdapter, is registered and the plain list is
        // empty, so after both reversals allFactories holds just that entry.
        hierarchyFactories.add(uc.z_2(ApiJsonAdapter()))
        val allFactories = ArrayList<uc.z_2>(hierarchyFactories.size + factories.size + 3)
        allFactories.addAll(factories)
        Collections.reverse(allFactories)
        val reversedHierarchyFactories = ArrayList(hierarchyFactories)
        Collections.reverse(reversedHierarchyFactories)
        allFactories.addAll(reversedHierarchyFactories)
        val gson = com.google.gson.m_2(
            excluder,
            fieldNamingPolicy,
            HashMap(instanceCreators),
            true,
            true,
            longSerializationPolicy,
            allFactories,
            objectToNumberStrategy,
            numberToNumberStrategy,
            ArrayList(reflectionFilters),
        )

        // The volatile field is read once into a local, so the null check and the call use the
        // same provider even if another thread changes it.
        val provider = authProvider
        val url: String = when {
            provider != null -> provider.getBaseUrl(serverType)
            else -> when (serverType) {
                ClientMode.CLOUD -> mSettings.getCloudUrl()
                ClientMode.LOCAL -> mSettings.getLocalServerUrl()
                // For NON_AUTH, the saved URL first gets a trailing slash if it lacks one. The
                // default server, or a URL starting with the fixed host, is then replaced by that
                // host's root.
                ClientMode.NON_AUTH -> {
                    val token = mSettings.getAuthIotUrl()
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
                    val token = mSettings.getAuthIotUrl()
                    if (token.endsWith("/")) token else "$token/"
                }
            }
        }
        baseUrl = url

        // Retrofit: базовый URL, конвертеры и адаптеры вызовов
        val platform = cr.o0_2.b
        val converterFactories = ArrayList<Any>()
        val callAdapterFactories = ArrayList<cr.e_2>()
        Objects.requireNonNull(baseUrl, "baseUrl == null")
        val urlBuilder = ai.c0_2()
        urlBuilder.d(null, baseUrl)
        val httpUrl = urlBuilder.b()
        val pathSegments = httpUrl.f
        // The last path segment is empty only when the URL ends in a slash. So a base URL ending
        // in "/api" fails here, while one ending in "/api/" passes.
        if ("" != pathSegments[pathSegments.size - 1]) {
            throw IllegalArgumentException("baseUrl must end in /: $httpUrl")
        }
        converterFactories.add(fr.c_2())
        callAdapterFactories.add(dr.h())
        converterFactories.add(er.a_2(gson))
        val executor: Executor? = platform.a()
        // Call adapters end up ordered as: the one added above, then cr.j_2.a, then the factory
        // bound to the platform executor.
        val allCallAdapterFactories = ArrayList(callAdapterFactories)
        val executorCallAdapterFactory = cr.n_2(executor)
        allCallAdapterFactories.addAll(Arrays.asList<cr.e_2>(cr.j_2.a, executorCallAdapterFactory))
        // Converters are ordered as: the built-in entry first, then the two added above, then
        // cr.a0_2.a last.
        val allConverterFactories = ArrayList<Any>(converterFactories.size + 2)
        val builtInConverters = cr.c_2()
        builtInConverters.a = true
        allConverterFactories.add(builtInConverters)
        allConverterFactories.addAll(converterFactories)
        allConverterFactories.addAll(Collections.singletonList(cr.a0_2.a))
        @Suppress("UNCHECKED_CAST")
        val retrofit = ai.m0_2(
            okHttpClient,
            httpUrl,
            Collections.unmodifiableList(allConverterFactories) as List<Nothing>,
            Collections.unmodifiableList(allCallAdapterFactories),
            executor,
        )
        // Only interfaces are accepted. The breadth-first walk over the interface and all its
        // super-interfaces rejects any of them that declares type parameters, and names the
        // requested interface in the message when the offending one is inherited.
        require(serviceClass.isInterface) { "API declarations must be interfaces." }
        val deque = ArrayDeque<Class<*>>(1)
        deque.add(serviceClass)
        while (!deque.isEmpty()) {
            val candidate = deque.removeFirst()
            if (candidate.typeParameters.size != 0) {
                val builder = StringBuilder("Type parameters are unsupported on ")
                builder.append(candidate.name)
                if (candidate != serviceClass) {
                    builder.append(" which is an interface of ")
                    builder.append(serviceClass.name)
                }
                throw IllegalArgumentException(builder.toString())
            }
            Collections.addAll(deque, *candidate.interfaces)
        }
        // Every method call on the returned proxy is routed to the handler built from the call
        // setup and the interface.
        val proxy = java.lang.reflect.Proxy.newProxyInstance(
            serviceClass.classLoader,
            arrayOf(serviceClass),
            cr.t0_2(retrofit, serviceClass),
        )
        this@BaseApiClient.service = proxy
        this.apiInterface = serviceClass
        Timber.i("TOKEN_TEST currentClientClass %s %s", serviceClass.simpleName, baseUrl)
    }

    /**
     * Shared starting point for most clients: trust mode from the resolved server type, 20-second
     * timeouts, ApiHttpInterceptor(3) added to c and the logging interceptor added to d.
     */
    fun createBaseBuilder(): ai.i0_2 {
        val loggingInterceptor = SensitiveDataLoggingInterceptor()
        val builder = HttpClientConfig.createClient(resolveTlsMode(serverType))
        builder.a(20000L, TimeUnit.MILLISECONDS)
        builder.b(20000L, TimeUnit.MILLISECONDS)
        builder.c.add(ApiHttpInterceptor(3))
        builder.d.add(loggingInterceptor)
        return builder
    }

    /**
     * AuthInterceptor and the authenticator's suppliers are constructed with this client, so each
     * default client gets its own set.
     */
    fun createDefaultClient(): OkHttpClient {
        val builder = createBaseBuilder()
        builder.c.add(AuthInterceptor(this))
        builder.g = BrokeredAuthenticator(LocalModeSupplier(this), ServerUrlSupplier(this), TokenRefresher.INSTANCE)
        return OkHttpClient(builder)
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
        fun addDefaultHeaders(appVersion: String, builder: ai.l0) {
            builder.d("X-Cyberix-App-Version", appVersion)
            builder.d("X-Cyberix-Api-Versions", "v1")
        }

    }
}
