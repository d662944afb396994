/*
 * Packs unrelated one-argument functions into one function type: the integer given at construction
 * picks a branch of invoke, which casts the untyped argument to what that branch expects and
 * returns an untyped result. A mismatched argument type fails with ClassCastException, and
 * branches kept for side effects return Unit.
 */
package api.connection

import android.content.Context
import android.content.SharedPreferences
import app.archive.CameraCatalog
import app.cache.CachedSnapshot
import app.camera.model.HouseCamerasState
import app.devicegroup2.GroupSettingsRepository
import app.devicegroup2.GroupCreationData
import app.devicegroup2.GroupSelectionData
import app.session.ClientScopeReference
import app.session.ConnectionModeResolver
import app.session.PreferencesHolder
import app.session.EmptyKeyHolder
import app.session.NoopBinding
import app.session.ServiceDefinitions
import app.ui.listeners.ListenerRegistry
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.iotapi.entity.account.GateControllerInfo
import org.cyberix.android.iotapi.net.AuthProvider
import org.koin.core.module.Module
import org.koin.ext.getFullName
import org.koin.core.context.GlobalContext
import timber.log.Timber
import kotlin.random.Random
import kotlin.reflect.KClass

/**
 * Shared function object; [variant] selects which of the bundled one-argument functions runs.
 */
class ServiceLambda(private val variant: Int) : (Any?) -> Any? {

    /**
     * Builds an instance fixed to variant 13; the database argument is not kept.
     */
    constructor(database: androidx.room.RoomDatabase) : this(13)

    override fun invoke(arg: Any?): Any? {
        return when (variant) {
            0 -> {
                val module = arg as Module
                // single gives one shared instance per Koin container, whereas the factory entries
                // in the next branch build a fresh object on every lookup.
                module.single<LocalCenterRepository> { DefinitionFactory(0).invoke(this, it) as LocalCenterRepository }
                module.single<TokenStore> { DefinitionFactory(1).invoke(this, it) as TokenStore }
                module.single<LocalCenterStateHolder> { DefinitionFactory(2).invoke(this, it) as LocalCenterStateHolder }
                Unit
            }
            1 -> {
                val module = arg as Module
                // Each definition is the ServiceDefinitions kind that builds that type.
                module.single<ConnectionModeResolver> { ServiceDefinitions(3).invoke(this, it) as ConnectionModeResolver }
                module.single<ChannelController> { ServiceDefinitions(6).invoke(this, it) as ChannelController }
                module.single<AuthProvider> { ServiceDefinitions(7).invoke(this, it) as AuthProvider }
                module.single<ClientScopeReference> { ServiceDefinitions(8).invoke(this, it) as ClientScopeReference }
                module.single<CameraCatalog> { ServiceDefinitions(9).invoke(this, it) as CameraCatalog }
                module.single<EmptyKeyHolder> { ServiceDefinitions(10).invoke(this, it) as EmptyKeyHolder }
                module.single<NoopBinding> { ServiceDefinitions(11).invoke(this, it) as NoopBinding }
                module.single<PreferencesHolder> { ServiceDefinitions(0).invoke(this, it) as PreferencesHolder }
                module.factory { ListenerRegistry() }
                module.factory<GroupCreationData> { ServiceDefinitions(2).invoke(this, it) as GroupCreationData }
                module.factory<GroupSelectionData> { ServiceDefinitions(4).invoke(this, it) as GroupSelectionData }
                module.factory<GroupSettingsRepository> { ServiceDefinitions(5).invoke(this, it) as GroupSettingsRepository }
                Unit
            }
            // Variant 2 raises anything below 0.1 to 0.1, variant 3 raises negatives to 0, and
            // variant 4 keeps 0 to 25, so under variant 4 30f becomes 25f and -1f becomes 0f.
            2 -> (arg as Float).coerceAtLeast(0.1f)
            3 -> (arg as Float).coerceAtLeast(0.0f)
            4 -> (arg as Float).coerceIn(0.0f, 25.0f)
            // nextInt(2147418112) yields 0 to 2147418111, so adding 65536 gives 65536 up to
            // exactly Int.MAX_VALUE without overflow.
            5 -> Random.nextInt(2147418112) + 65536
            6 -> {
                val info = arg as GateControllerInfo
                val context: Context = ApplicationSmartHome.instance
                // Only this auth file is written: both self-registration flags are copied from the
                // controller info, and apply() saves each edit asynchronously.
                val sharedPreferences: SharedPreferences = context.getSharedPreferences("auth", Context.MODE_PRIVATE)
                context.getSharedPreferences("firebase", Context.MODE_PRIVATE)
                context.getSharedPreferences("huawei", Context.MODE_PRIVATE)
                context.getSharedPreferences("showcase", Context.MODE_PRIVATE)
                context.applicationContext.getSharedPreferences("core_auth_session_secret", Context.MODE_PRIVATE)
                val allowSelfRegistration = info.isAllowSelfRegistration
                val editor = sharedPreferences.edit()
                editor.putBoolean("isAllowSelfRegistration", allowSelfRegistration)
                editor.apply()
                val allowDemoSelfRegistration = info.isAllowDemoSelfRegistration
                sharedPreferences.edit().putBoolean("isAllowDemoSelfRegistration", allowDemoSelfRegistration).apply()
                Unit
            }
            7 -> {
                Timber.e(arg as Throwable, "loadGateControllerInfo failed")
                Unit
            }
            8 -> {
                val element = arg as kotlin.coroutines.CoroutineContext.Element
                element as? kotlinx.coroutines.CoroutineDispatcher
            }
            9 -> {
                // Only the second pair element is used, and it must be a HouseCamerasState or the cast
                // throws.
                val (_, stream) = arg as Pair<*, *>
                stream as HouseCamerasState
            }
            10 -> {
                Timber.e(arg as Throwable, "cameras cache stream error")
                Unit
            }
            11 -> (arg as CachedSnapshot?)?.updatedAtMs
            12 -> arg
            13 -> {
                val config = arg as androidx.room.DatabaseConfiguration
                throw NotImplementedError()
            }
            14 -> (arg as androidx.sqlite.SQLiteStatement).step()
            15 -> {
                val statement = arg as androidx.sqlite.SQLiteStatement
                buildList {
                    // Collects getLong(0) narrowed by toInt for as long as step returns true; a
                    // value outside Int range keeps only its low 32 bits.
                    while (statement.step()) {
                        add(statement.getLong(0).toInt())
                    }
                }
            }
            16 -> (arg as KClass<*>).getFullName()
            else -> {
                // Every variant not matched above, 17 and up or negative, treats the argument as a
                // session id and returns the registry's lookup result.
                val id = arg as String
                GlobalContext.get().getScopeOrNull(id)
            }
        }
    }
}
