/*
 * Returns a dependency or value chosen by kind each time it is invoked, with no caching of its
 * own. Repository kinds are fetched from the global Koin container on every call. Kinds 4, 7, 21
 * and 26 build a new object each time, and several kinds only log a message and return Unit.
 */
package app.camera3

import android.os.Handler
import android.os.Looper
import cache.CacheRepository
import cameras.DetailsState
import connection.ConnectionMode
import connection.ConnectionRepository
import core.AppRepository
import data.DataRepository
import logging.Logger
import media.MediaGroupOwner
import org.cyberix.android.iotapi.net.Filters
import org.cyberix.android.iotapi.net.Requests
import org.cyberix.android.iotapi.net.SubscriptionState
import org.koin.core.context.GlobalContext
import presets.Presets
import providers.Providers
import registry.Registry
import resources.ResourceProvider
import resources.ResourceProviderImpl
import screens.ScreenState
import session.Session
import source.SourceType
import updates.UpdateListState
import user.UserRepository

/** Lazily supplies a dependency or value; [kind] selects which one. */
class DependencySupplier(val kind: Int) : () -> Any? {

    /**
     * The owner is not stored: this form always uses kind 27, whose invoke returns Unit.
     */
    constructor(owner: MediaGroupOwner) : this(27)

    override fun invoke(): Any? {
        return when (kind) {
            0 -> GlobalContext.get().get<AppRepository>()
            1 -> {
                // A local session maps to the local-center source and any other session to cloud;
                // for example, a non-local session returns SourceType.CLOUD.
                val mode = if (Session.current.isLocal()) ConnectionMode.LOCAL else ConnectionMode.CLOUD
                when (mode) {
                    ConnectionMode.LOCAL -> SourceType.LOCAL_CENTER
                    ConnectionMode.CLOUD -> SourceType.CLOUD
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            2 -> Session.current.connectionInfo()
            // Returns the saved nat_type string, or "unknown" when none is stored.
            3 -> Session.current.storage.preferences.getString("nat_type", "unknown")
            4 -> DetailsState()
            5 -> GlobalContext.get().get<DataRepository>()
            6 -> Presets.standard
            7 -> ScreenState()
            8 -> Providers.create()
            9 -> GlobalContext.get().get<ConnectionRepository>()
            // Kinds 10 and 11 return the wall-clock milliseconds at the moment of the call, not
            // when the supplier was created.
            10 -> System.currentTimeMillis()
            11 -> System.currentTimeMillis()
            12 -> {
                // Kinds 12 to 14 write the same log record and return Unit, so they matter only
                // for that side effect.
                Logger.tree.record("TariffInfoBottomSheet dismissed")
                Unit
            }
            13 -> {
                Logger.tree.record("TariffInfoBottomSheet dismissed")
                Unit
            }
            14 -> {
                Logger.tree.record("TariffInfoBottomSheet dismissed")
                Unit
            }
            15 -> Registry.current()
            16 -> Unit
            17 -> GlobalContext.get().get<UserRepository>()
            18 -> (GlobalContext.get().get<ResourceProvider>() as ResourceProviderImpl).get("")
            // Builds a request filtered to active subscriptions.
            19 -> Requests.of(Filters.byState(SubscriptionState.ACTIVE))
            20 -> Unit
            21 -> {
                val listState = UpdateListState()
                // The new list state starts with an explicitly empty item list.
                listState.items = emptyList()
                listState
            }
            22 -> {
                Logger.tree.log("image orientation changed")
                Unit
            }
            23 -> {
                Logger.tree.log("camera reset started")
                Unit
            }
            24 -> {
                Logger.tree.log("record loop changed")
                Unit
            }
            25 -> {
                Logger.tree.log("disable person detection cancelled")
                Unit
            }
            // Each call creates a new Handler on the main looper, so anything posted to it runs on
            // the main thread.
            26 -> Handler(Looper.getMainLooper())
            27 -> Unit
            // Any unlisted kind resolves the CacheRepository, the same as kind 28.
            28 -> GlobalContext.get().get<CacheRepository>()
            else -> GlobalContext.get().get<CacheRepository>()
        }
    }
}
