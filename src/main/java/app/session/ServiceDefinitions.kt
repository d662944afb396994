/*
 * Acts as a factory selected by an integer: the kind fixed at construction decides what invoke
 * does with its two arguments. Most kinds treat the first argument as a Koin Scope, resolve
 * other dependencies from it by class through scope.get, and build a new object on every call, so
 * nothing is cached here. Some of those dependencies are types that other kinds build. For
 * example, ConnectionModeResolver (kind 3) feeds LocalModeState (kind 14), which in turn feeds
 * StoriesConnection (kind 18). The remaining kinds combine or check two values, and every cast
 * throws ClassCastException when an argument has the wrong type.
 */
package app.session

import api.connection.LocalCenterRepository
import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope
import api.connection.LocalCenterStateHolder
import api.endpoint.ApiEndpoints
import app.archive.ArchivePartResult
import app.archive.CameraCatalog
import app.auth2.ResultMapper
import app.auth2.TunnelException
import app.camera2.Outcome
import app.connection.LocalModeState
import app.continuation.CameraRepository
import app.data.rooms.RoomSource
import app.device.ui.DependencyFactory
import app.devicegroup2.GroupApiClient
import app.devicegroup2.GroupCreationData
import app.devicegroup2.GroupSelectionData
import app.devicegroup2.GroupSettingsRepository
import app.devices.types.DeviceService
import dispatch.AlertIconListener
import app.holder2.SettingsRepositoryHolder
import app.house.HouseRepository
import app.network2.SslSocketFactoryProvider
import app.network3.NetworkClients
import app.snapshot.cache.SnapshotCache
import app.targetcache.ResolvedTargetCache
import app.targetcache.TargetMapStore
import app.ui.listeners.ListenerRegistry
import app.ui.support.HapticsHelper
import app.ui.support.StoriesConnection
import app.util3.toClientMode
import retrofit2.Response as ApiResponse
import devices.HouseDeviceFactory
import org.cyberix.android.iotapi.entity.device.Speaker
import org.cyberix.android.iotapi.entity.tariff.Banner
import org.cyberix.android.iotapi.entity.tariff.BannersResponse
import org.cyberix.android.iotapi.entity.tariff.TariffsResponse
import store.StoreHolder

class ServiceDefinitions(val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(first: Any?, second: Any?): Any? {
        return when (kind) {
            0 -> {
                val scope = first as Scope
                // Mode 0 opens the "auth" preferences file private to the app, and the holder is
                // built around that file.
                PreferencesHolder(
                    scope.androidContext().getSharedPreferences("auth", 0)
                )
            }
            1 -> {
                ListenerRegistry()
            }
            // Kinds 2 and 4 differ only in the wrapper they return.
            2 -> GroupCreationData(GroupApiClient(toClientMode(null)))
            3 -> ConnectionModeResolver()
            4 -> GroupSelectionData(GroupApiClient(toClientMode(null)))
            5 -> GroupSettingsRepository(GroupApiClient(toClientMode(null)))
            6 -> {
                val scope = first as Scope
                // The same scope.androidContext() result feeds all three parts. The "authiot" file is
                // the same one CredentialVault opens for any kind other than 1 to 5, so both read
                // and write one shared set of keys.
                ScopedSessionStore(
                    TokenStore(
                        scope.androidContext().getSharedPreferences("authiot", 0)
                    ),
                    AppDependencies.PROVIDER_4.getRepository(scope.androidContext()),
                    AppDependencies.PROVIDER_4.getSyncStore(scope.androidContext())
                )
            }
            7 -> {
                val scope = first as Scope
                // The two repositories come from the scope, while the socket factory is taken
                // straight from SslSocketFactoryProvider, so it cannot be swapped through the
                // scope.
                ApiEndpoints(
                    scope.get<LocalCenterRepository>(LocalCenterRepository::class, null),
                    scope.get<LocalCenterStateHolder>(LocalCenterStateHolder::class, null),
                    SslSocketFactoryProvider.deviceSettings
                )
            }
            8 -> ClientScopeReference()
            9 -> {
                val scope = first as Scope
                CameraCatalog(scope.get<CameraRepository>(CameraRepository::class, null))
            }
            10 -> EmptyKeyHolder()
            11 -> NoopBinding()
            12 -> HouseDeviceFactory(
                AlertIconListener(29, null), DependencyFactory(6),
                DependencyFactory(7)
            )
            13 -> DeviceService()
            14 -> {
                val scope = first as Scope
                // This lookup depends on whatever the scope returns for ConnectionModeResolver,
                // the type kind 3 builds.
                LocalModeState(scope.get<ConnectionModeResolver>(ConnectionModeResolver::class, null))
            }
            // Kinds 15, 17 and 21 only cast their two arguments and pass them on in order, so a
            // wrong type fails at the cast before the Pair is built.
            15 -> Pair(first as List<*>, second as List<*>)
            16 -> {
                val scope = first as Scope
                val houses = scope.get<HouseRepository>(HouseRepository::class, null)
                val apiContext = scope.get<LocalCenterRepository>(LocalCenterRepository::class, null)
                // The cache takes no dependencies; a registered target map store hands over its own
                val store = scope.getOrNull<TargetMapStore>(TargetMapStore::class)
                store?.backend ?: ResolvedTargetCache(scope.androidContext())
            }
            17 -> Pair(first as ArchivePartResult<*>, second as ArchivePartResult<*>)
            18 -> {
                val scope = first as Scope
                StoriesConnection(scope.get<LocalModeState>(LocalModeState::class, null))
            }
            19 -> HapticsHelper()
            20 -> {
                val error = first as Throwable
                val attempt = second as Int
                // Only tunnel errors up to attempt 12 pass; anything else is rethrown
                if (error !is TunnelException || attempt > 12) throw error
                // For a TunnelException, attempt 12 returns 12, while attempt 13 rethrows the same
                // error.
                attempt
            }
            21 -> Pair(first as TariffsResponse, second as ApiResponse<*>)
            22 -> {
                val bannersFirst = first as BannersResponse
                val bannersSecond = second as BannersResponse
                val firstBanners: Collection<Banner> = bannersFirst.banners
                // The second response's banners go first and the first response's banners, typed
                // as a Collection, go second; the outcome is wrapped in a new BannersResponse.
                BannersResponse(ArrayList(bannersSecond.banners.plus(firstBanners)))
            }
            // The two outcomes are placed in an array in argument order before listOf receives
            // them.
            23 -> listOf(first as Outcome, second as Outcome)
            24 -> {
                val speaker = first as Speaker
                val enabled = second as Boolean
                // The title and flag fill the two %s slots of the format string; the result is
                // always Unit, whatever the inputs.
                timber.log.Timber.d("Speaker %s toggled to %s", speaker.title, enabled)
                Unit
            }
            25 -> {
                val acc = first as String
                val element = second as kotlin.coroutines.CoroutineContext.Element
                // Works as a joining fold step. An empty accumulator takes the element alone, and
                // otherwise ", " is added, so folding a, b, c from "" gives "a, b, c".
                if (acc.isEmpty()) element.toString() else "$acc, $element"
            }
            27 -> {
                val scope = first as Scope
                SettingsRepositoryHolder(scope.get<RoomSource>(RoomSource::class, null))
            }
            else -> {
                // Any kind outside 0 to 27, negatives included, reaches this branch and builds a
                // StoreHolder. Kind 26 (the MQTT hub controller, registered in no module) is left out.
                val scope = first as Scope
                StoreHolder(scope.get<SnapshotCache>(SnapshotCache::class, null))
            }
        }
    }
}
