/*
 * Fills a Koin module (the shrinker merged such blocks, kind 16 is the only one the app builds):
 * the data layer of SharedRegistry: the shared DataCache (with the AccountIdentity that keys it) and the room, device, house
 * and camera repositories over it, the snapshot store, the socket message router
 * and the network status, each built by the DefinitionFactory kind for its type; and the
 * time zone picker's TimezoneRepository.
 */
package app.dsl

import api.connection.DefinitionFactory
import app.cache.DataCache
import app.continuation.CameraRepository
import app.continuation.CameraSource
import app.data.rooms.RoomSource
import app.data.rooms.RoomsRepository
import app.device.flow.DeviceRepositoryModule
import app.holder2.RepositoryHolder
import app.house.HouseRepository
import app.house.HouseSource
import app.network3.NetworkClients
import app.session.AccountIdentity
import app.session3.NetworkStatus
import app.session3.SocketMessageRouter
import app.snapshot.cache.SnapshotCache
import app.ui.listeners.TimezoneRepository
import org.koin.core.module.Module
import org.koin.dsl.bind

class DslBlock(private val kind: Int) : (Module) -> Unit {

    override fun invoke(module: Module) {
        module.single<AccountIdentity> { AccountIdentity() }
        module.single<DataCache> { DataCache(get(), get(), NetworkClients.gson, get(), get(), NetworkClients.client) }
        module.single<RoomsRepository> { DefinitionFactory(12).invoke(this, it) as RoomsRepository } bind RoomSource::class
        module.single<DeviceRepositoryModule> { DefinitionFactory(13).invoke(this, it) as DeviceRepositoryModule }
        module.single<HouseRepository> { DefinitionFactory(14).invoke(this, it) as HouseRepository } bind HouseSource::class
        module.single<SocketMessageRouter> { DefinitionFactory(15).invoke(this, it) as SocketMessageRouter }
        module.single<SnapshotCache> { DefinitionFactory(16).invoke(this, it) as SnapshotCache }
        module.single<NetworkStatus> { DefinitionFactory(17).invoke(this, it) as NetworkStatus }
        module.single<RepositoryHolder> { DefinitionFactory(18).invoke(this, it) as RepositoryHolder }
        module.single<TimezoneRepository> { TimezoneRepository() }
        module.single<CameraRepository> { DefinitionFactory(19).invoke(this, it) as CameraRepository } bind CameraSource::class
    }
}
