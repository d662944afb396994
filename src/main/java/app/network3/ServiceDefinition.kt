/*
 * Builds one of three network-layer services for the dependency container, chosen by kind: 0
 * yields a HomeSyncer, 1 a MediaRepository and any other value a CameraListRepository. Each branch
 * pulls its collaborators from the InjectionScope passed to invoke and adds the
 * ClientScopeReference held by this instance. The syncer and the camera list also receive the
 * shared coroutine scope from NetworkClients. The result is typed Any, so the caller must cast it
 * to the service registered for this kind.
 */
package app.network3

import app.cache.DataCache
import app.cameras.CamerasRepository
import app.catalog.HomeCatalog
import app.session.ClientScopeReference
import app.session.AccountIdentity
import app.coroutines.launch
import app.devices.DevicesRepository
import app.houses.HousesRepository
import org.koin.core.scope.Scope as InjectionScope
import api.connection.LocalCenterRepository
import app.media.MediaRepository
import app.mediaapi.MediaApi
import org.koin.core.parameter.ParametersHolder as DefinitionParameters
import app.data.rooms.RoomsRepository
import app.storage.AppStorage
import app.sync.HomeSyncTask
import app.sync.HomeSyncer
import app.sync.SyncApi

class ServiceDefinition(
    val scope: ClientScopeReference,
    val kind: Int,
) : (InjectionScope, DefinitionParameters) -> Any {
    /**
     * Every call constructs a new service instance; nothing here caches it.
     */
    override fun invoke(
        receiver: InjectionScope,
        parameters: DefinitionParameters,
    ): Any =
        when (kind) {
            0 -> {
                val syncApi = receiver.get<SyncApi>(SyncApi::class, null)
                val cameras = receiver.get<CamerasRepository>(CamerasRepository::class, null)
                val rooms = receiver.get<RoomsRepository>(RoomsRepository::class, null)
                val devices = receiver.get<DevicesRepository>(DevicesRepository::class, null)
                val houses = receiver.get<HousesRepository>(HousesRepository::class, null)
                // The four repositories are wrapped into one HomeCatalog, which is handed to the
                // syncer.
                val catalog = HomeCatalog(cameras, rooms, devices, houses)
                val localCenter = receiver.get<LocalCenterRepository>(LocalCenterRepository::class, null)
                val storage = receiver.get<AppStorage>(AppStorage::class, null)
                val coroutineScope = NetworkClients.client
                val syncer = HomeSyncer(syncApi, catalog, localCenter, storage, scope, coroutineScope)
                val jobs = syncer.jobs
                // The sync jobs are started only once per syncer
                if (jobs.isEmpty()) {
                    // Two HomeSyncTask coroutines run on the shared scope, differing only in their
                    // last argument, 0 and 1. Storing their jobs makes the list non-empty, so the
                    // guard above skips a second launch.
                    jobs.add(coroutineScope.launch(block = HomeSyncTask(syncer, null, 0)))
                    jobs.add(coroutineScope.launch(block = HomeSyncTask(syncer, null, 1)))
                }
                syncer
            }
            1 -> {
                val mediaApi = receiver.get<MediaApi>(MediaApi::class, null)
                MediaRepository(mediaApi, scope)
            }
            else -> {
                val storage = receiver.get<AppStorage>(AppStorage::class, null)
                val gson = NetworkClients.gson
                val discovery = receiver.get<AccountIdentity>(AccountIdentity::class, null)
                val localCenter = receiver.get<LocalCenterRepository>(LocalCenterRepository::class, null)
                val coroutineScope = NetworkClients.client
                DataCache(storage, scope, gson, discovery, localCenter, coroutineScope)
            }
        }
}
