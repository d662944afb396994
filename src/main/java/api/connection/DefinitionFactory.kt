/*
 * A single two-argument function whose constructor index picks which body runs, so one class
 * serves many Koin definitions as well as coroutine-context fold steps. The definition bodies cast
 * the first argument to a Koin Scope, pull dependencies with get and build repositories, the
 * socket message router, the snapshot cache or the network status holder; they ignore the second
 * argument. Indices 3 to 10 instead work on raw values and CoroutineContext elements. Each body
 * that calls get needs that type to be resolvable in the scope when invoked, or Koin's get throws.
 */
package api.connection

import android.content.Context
import androidx.room.Room
import app.cache.DataCache
import app.continuation.CameraFetcher
import app.continuation.CameraRepository
import app.continuation.CameraSource
import app.data.rooms.RoomSource
import app.data.rooms.RoomsRepository
import app.device.flow.DeviceRepositoryModule
import app.holder2.RepositoryHolder
import app.house.HouseRepository
import app.network3.NetworkClients
import app.session.ConnectionModeResolver
import app.session.PreferencesHolder
import app.session3.NetworkStatus
import app.session3.SocketMessageRouter
import app.snapshot.cache.SnapshotCache
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.launch
import org.cyberix.android.core.data.cache.room.CoreDataCacheDatabase
import org.greenrobot.eventbus.EventBus
import org.koin.core.scope.Scope

class DefinitionFactory(private val index: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(first: Any?, second: Any?): Any? {
        when (index) {
            0 -> {
                val koin = first as Scope
                val resolver = koin.get<ConnectionModeResolver>()
                return LocalCenterRepository(resolver)
            }
            1 -> {
                val koin = first as Scope
                val channels = koin.get<ChannelController>()
                return TokenStore(channels)
            }
            2 -> {
                val koin = first as Scope
                val store = koin.get<TokenStore>()
                val repo = koin.get<LocalCenterRepository>()
                // Needs both a TokenStore and a LocalCenterRepository resolvable in the same
                // scope.
                return LocalCenterStateHolder(store, repo)
            }
            // A first argument that is not a Boolean throws ClassCastException here.
            3 -> { val b = first as Boolean; return b }
            4 -> return (first as CoroutineContext).plus(second as CoroutineContext.Element)
            5 -> return (first as CoroutineContext).plus(second as CoroutineContext.Element)
            6 -> return first == second
            // Counter step: 3 in gives 4; a non-Int first argument throws.
            7 -> return first as Int + 1
            // The fold step of CoroutineContext.plus; the public plus does the same.
            8 -> return (first as CoroutineContext).plus(second as CoroutineContext.Element)
            // Counts ThreadContextElements during a fold. With first 2 and such an element the
            // result is 3. With first 0 the element itself is returned. A non-Int first is read as
            // 1 and yields 2. Any other element passes the accumulator through unchanged.
            9 -> {
                var count = first
                val element = second as CoroutineContext.Element
                if (element is ThreadContextElement<*>) {
                    count = (count as? Int ?: 1).let { size ->
                        if (size == 0) element else size + 1
                    }
                }
                return count
            }
            10 -> {
                // Keeps the first match: a non-null first is returned as is; otherwise second is
                // returned only when it is a ThreadContextElement, and null otherwise.
                val found = first as ThreadContextElement<*>? ?: second as? ThreadContextElement<*>
                return found
            }
            12 -> {
                val koin = first as Scope
                val db = koin.get<DataCache>()
                return RoomsRepository(db)
            }
            13 -> {
                val koin = first as Scope
                val db = koin.get<DataCache>()
                return DeviceRepositoryModule(db)
            }
            14 -> {
                val koin = first as Scope
                val db = koin.get<DataCache>()
                val prefs = koin.get<PreferencesHolder>()
                return HouseRepository(db, prefs)
            }
            15 -> {
                val koin = first as Scope
                // The router is wired to the process-wide default EventBus, not to one taken from
                // the scope.
                val eventBus = EventBus.getDefault()
                val cameraRepository = koin.get<CameraRepository>()
                val roomRepository = koin.get<RoomSource>()
                val deviceModule = koin.get<DeviceRepositoryModule>()
                val houseRepository = koin.get<HouseRepository>()
                val client = NetworkClients.client
                val messageRouter = SocketMessageRouter(
                    eventBus, cameraRepository, roomRepository, deviceModule, houseRepository, client
                )
                // session holds the Job from launch, so registration and the drain coroutine start
                // only when no session is set yet.
                if (messageRouter.session == null) {
                    eventBus.register(messageRouter)
                    // drain runs in the client's coroutine scope, so its lifetime follows that
                    // scope rather than this factory.
                    messageRouter.session = client.launch(
                        block = { messageRouter.drain() }
                    )
                }
                return messageRouter
            }
            16 -> {
                val koin = first as Scope
                // Uses the application context so the database is not bound to whichever Context
                // the scope holds.
                val app = koin.get<Context>().applicationContext
                val builder = Room.databaseBuilder(
                    app,
                    CoreDataCacheDatabase::class.java,
                    "core_data_cache.db"
                )
                // Room picks migrations by their start and end versions, so the order of these
                // arguments does not matter.
                builder.addMigrations(CoreDataCacheDatabase.MIGRATION_SECOND, CoreDataCacheDatabase.MIGRATION_FIRST)
                // If no migration path covers a version change, Room recreates the database, and
                // cached data is lost instead of the open failing.
                builder.fallbackToDestructiveMigration(true)
                val db = builder.build()
                return SnapshotCache(db.cacheDao)
            }
            17 -> {
                // Needs nothing from the scope; the holder is registered on the default EventBus
                // before it is returned, so it receives events at once.
                val eventBus = EventBus.getDefault()
                val networkStatus = NetworkStatus(eventBus)
                eventBus.register(networkStatus)
                return networkStatus
            }
            18 -> {
                val koin = first as Scope
                val dataSource = koin.get<CameraSource>()
                return RepositoryHolder(dataSource)
            }
            else -> {
                // Any other index, including 11, builds the camera repository. It prefers a
                // CameraFetcher defined in the scope and makes a fresh one when none is defined.
                val koin = first as Scope
                val db = koin.get<DataCache>()
                return CameraRepository(db, koin.getOrNull<CameraFetcher>() ?: CameraFetcher())
            }
        }
    }
}
