/*
 * One function object whose `kind` picks among unrelated actions. Kind 0 starts Koin, kind 1
 * forwards the VPN Boolean to an ActivityLifecycleObserver's snackbar, kind 2 declares the
 * Android context in a module, and any other kind upserts a Device into a list. Kind 0 runs kind 2 on a fresh module and loads that
 * module before the application modules, so the context definitions are in place first. `receiver`
 * and `param` are cast differently for each kind, and a mismatch throws ClassCastException.
 */
package app.session

import api.connection.SharedSetup
import android.app.Application
import android.content.Context
import app.devices.types.SharedStateHolder
import app.connection.ScreensModule
import app.targetcache.ResolvedTargetHolder
import app.ui.support.SharedRegistry
import app.lifecycle2.ActivityLifecycleObserver
import org.cyberix.android.app.smart_home.ui.activity.devices.ModuleDeclarations
import org.cyberix.android.iotapi.entity.device.Device
import app.network3.NetworkClients
import org.koin.core.KoinApplication
import org.koin.core.module.Module
import org.koin.dsl.bind

class KoinSetupAction(
    val kind: Int,
    val receiver: Any?
) : (Any?) -> Any? {

    /**
     * Every branch returns Unit except the default one, which returns a new list.
     */
    override fun invoke(param: Any?): Any? =
        when (kind) {
            // Koin start-up: registers the Android context, then loads the application modules.
            0 -> {
                val application = receiver as Application
                val koinApplication = param as KoinApplication
                val contextModule = Module()
                KoinSetupAction(2, application).invoke(contextModule)
                koinApplication.modules(contextModule)
                // Koin logs how many definitions it started and how long that took.
                koinApplication.modules(
                    SerializerRegistry.registry,
                    SharedSetup.shared,
                    run {
                        val components = AppComponents(application, LazyProvider(2))
                        // initializes the shared Gson instance
                        NetworkClients.gson
                        val declarations = ModuleDeclarations(17, components)
                        // A fresh module is filled by ModuleDeclarations before it joins the list,
                        // so its definitions load together with the other modules.
                        Module().also { declarations.invoke(it) }
                    },
                    ResolvedTargetHolder.getInstance(),
                    ScreensModule.module(),
                    SharedRegistry.getRegistry(),
                    SharedStateHolder.getInstance(),
                )
                Unit
            }

            1 -> {
                (receiver as ActivityLifecycleObserver).updateSnackbar(param as Boolean?)
                Unit
            }
            2 -> {
                val ctx: Context = receiver as Context
                val module = param as Module
                // An Application is registered once as a singleton that also answers lookups of
                // Context, so either type returns one instance. Any other context is registered
                // only as Context.
                if (ctx is Application) {
                    module.single<Application> { ctx } bind Context::class
                } else {
                    module.single<Context> { ctx }
                }
                Unit
            }
            else -> with(receiver as Device) { // replaces the device with the same id or appends it
                (param as List<*>).let { lst ->
                    lst.indexOfFirst { (it as Device).id == id } // index by id compare
                        .takeIf { it >= 0 } // if in list
                        ?.let { idx -> lst.toMutableList().apply { set(idx, this@with) } } // replace by new
                        ?: (lst + this) // append to end
                }
            }
        }
}
