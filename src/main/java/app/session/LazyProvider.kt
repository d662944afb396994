/*
 * Produces one of a fixed set of values or freshly built objects each time it is called, chosen by
 * the integer selector fixed at construction, so one zero-argument function type can stand in for
 * many suppliers. Nothing is cached: every invoke runs its branch again, re-reading a setting or
 * building a new client. Callers must cast the Any? result to the type the chosen branch returns.
 */
package app.session

import account.auth.DefaultTargetResolver
import api.connection.LocalCenterRepository
import app.auth2.LocalSubnetChecker
import app.camera3.ProviderOwner
import app.network2.SslSocketFactoryProvider
import app.settings.AppSettings
import app.targetcache.AppHelpers
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.iotapi.net.BaseApiClient
import org.cyberix.android.iotapi.net.CameraCacheClient
import org.cyberix.android.iotapi.net.ClientMode
import org.cyberix.android.iotapi.net.DeviceNoIpClient
import org.cyberix.android.iotapi.net.HttpClientConfig
import org.koin.core.context.GlobalContext

// Shared provider; the selector decides which value is produced.
class LazyProvider(
    private val selector: Int,
) : () -> Any? {
    // Always bound to the settings flag provider (selector 21).
    constructor(owner: ProviderOwner) : this(21)

    /**
     * Any selector outside 0..28, negatives included, falls to the else branch and returns the
     * current time in milliseconds, as selector 12 does.
     */
    override fun invoke(): Any? = when (selector) {
        0 -> LocalSubnetChecker(ApplicationSmartHome.instance)
        2 -> {
            // getOrNull gives null before Koin is started, and error then throws
            // IllegalStateException, so selector 2 may only be invoked after Koin startup.
            val koin = GlobalContext.getOrNull()
            koin ?: error("KoinApplication has not been started")
            koin.get<LocalCenterRepository>()
        }
        // The fallback is used only when no ability is cached.
        4 -> AppHelpers.cachedAbility ?: DefaultTargetResolver.INSTANCE
        6 -> AppHelpers.getAlternateCyberixService()
        7 -> AppHelpers.getCyberixService()
        8 -> AppHelpers.getAlternateCyberixService()
        9 -> AppHelpers.getCyberixService()
        10 -> AppHelpers.getAlternateCyberixService()
        11 -> AppHelpers.getCyberixService()
        12 -> System.currentTimeMillis()
        // Selectors 13–16 and 19 each build a new CameraCacheClient, and 17 and 18 a new
        // DeviceNoIpClient; no instance is shared between calls.
        13 -> CameraCacheClient()
        14 -> CameraCacheClient()
        15 -> CameraCacheClient()
        16 -> CameraCacheClient()
        17 -> DeviceNoIpClient()
        18 -> DeviceNoIpClient()
        19 -> CameraCacheClient()
        // Selector 20 is the constant false and 28 returns Unit.
        20 -> false
        22 -> BaseApiClient.resolveTlsMode(ClientMode.ACTIVE)
        // Selectors 23, 24, 25 and 27 build a client with the LOCAL policy and differ only in the
        // connect and read timeouts: 2500 ms for 23 and 27, 1500 ms for 24, 20000 ms for 25.
        23 -> HttpClientConfig.createClient(BaseApiClient.resolveTlsMode(ClientMode.LOCAL)).apply {
            connectTimeout(2500L, TimeUnit.MILLISECONDS)
            readTimeout(2500L, TimeUnit.MILLISECONDS)
        }.build()
        24 -> HttpClientConfig.createClient(BaseApiClient.resolveTlsMode(ClientMode.LOCAL)).apply {
            connectTimeout(1500L, TimeUnit.MILLISECONDS)
            readTimeout(1500L, TimeUnit.MILLISECONDS)
        }.build()
        25 -> HttpClientConfig.createClient(BaseApiClient.resolveTlsMode(ClientMode.LOCAL)).apply {
            connectTimeout(20_000L, TimeUnit.MILLISECONDS)
            readTimeout(20_000L, TimeUnit.MILLISECONDS)
        }.build()
        27 -> HttpClientConfig.createClient(BaseApiClient.resolveTlsMode(ClientMode.LOCAL)).apply {
            connectTimeout(2500L, TimeUnit.MILLISECONDS)
            readTimeout(2500L, TimeUnit.MILLISECONDS)
        }.build()
        28 -> Unit
        // Selectors 1, 3, 5, 21 and 26 read settings that exist nowhere, and no job selects them:
        // DeviceRepository's default provider serves only AccountManagerHolder's unread holder, and
        // the owner constructor only LambdaDispatcher kind 2, which nothing creates. They give the time.
        else -> Date().time
    }
}
