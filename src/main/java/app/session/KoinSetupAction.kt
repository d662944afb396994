/*
 * One function object whose `kind` picks among unrelated actions. Kind 0 starts Koin, kind 1
 * forwards a Boolean to a ToggleViewModel, kind 2 declares the Android context in a module, and
 * any other kind upserts a Device into a list. Kind 0 runs kind 2 on a fresh module and loads that
 * module before the application modules, so the context definitions are in place first. `receiver`
 * and `param` are cast differently for each kind, and a mismatch throws ClassCastException.
 */
package app.session

import api.connection.ApiModule
import android.app.Application
import android.content.Context
import app.devices.types.RepositoryModule
import app.connection.ScreensModule
import app.targetcache.DeviceModule
import app.ui.support.DataModule
import app.lifecycle2.ToggleViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.ModuleDeclarations
import org.cyberix.android.iotapi.entity.device.Device
import app.network3.GsonHolder
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.DurationUnit
import kotlin.time.measureTime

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
                val koinApplication = param as mq.a_2
                val koin = koinApplication.a
                val logger = koin.d as jb.c_2
                val info = rq.a_2.INFO
                // Log lines are written only when the logger's level is at or below INFO.
                if ((logger.b as rq.a_2) <= info) {
                    logger.z(info, "[init] declare Android Context")
                }
                val contextModule = sq.a_2()
                KoinSetupAction(2, application).invoke(contextModule)
                koin.y(listOf(contextModule), true)
                val modules = arrayOf(
                    CoreModule.module,
                    ApiModule.module,
                    run {
                        val components = AppComponents(application, ApiProviders(2))
                        // initializes the shared Gson instance
                        GsonHolder.gson
                        val declarations = ModuleDeclarations(17, components)
                        // A fresh module is filled by ModuleDeclarations before it joins the list,
                        // so its definitions load together with the other modules.
                        sq.a_2().also { declarations.invoke(it) }
                    },
                    DeviceModule.module(),
                    ScreensModule.module(),
                    DataModule.module(),
                    RepositoryModule.module(),
                ).asList()
                val allowOverride = koinApplication.b
                if ((logger.b as rq.a_2) <= info) {
                    // This branch loads the same modules with the same override flag as the other
                    // branch and only adds timing. For example, 2 500 microseconds is logged as
                    // 2.5 ms. The definition count is read after loading, so it includes every
                    // module loaded so far.
                    val duration = measureTime { koin.y(modules, allowOverride) }
                    val definitionCount = ((koin.c as t7.c_2).b as ConcurrentHashMap<*, *>).size
                    jb.c_2.s(
                        info,
                        "Started " + definitionCount + " definitions in " +
                            duration.toDouble(DurationUnit.MICROSECONDS) / 1000.0 + " ms"
                    )
                } else {
                    koin.y(modules, allowOverride)
                }
                Unit
            }

            1 -> {
                (receiver as ToggleViewModel).setChecked(param as Boolean?)
                Unit
            }
            2 -> {
                val ctx: Context = receiver as Context
                val module = param as sq.a_2
                val rootScope = vq.a_2.c
                // An Application is registered once as a singleton and then also bound to Context.
                // Context is added to the definition's extra types, and the same factory is stored
                // under a key made of the Context class name, "::" and definition.a, so lookups
                // for either type return one instance. Any other context is registered only as
                // Context.
                if (ctx is Application) {
                    val factory: qq.b_2 = qq.d_2(
                        oq.a_2(rootScope, Application::class, lq.a_2(0, ctx), oq.b_2.Singleton)
                    )
                    module.a(factory)
                    val contextClass = Context::class
                    val definition = factory.a
                    definition.e = definition.e + contextClass
                    val key = xq.a_2.a(contextClass) + "::" + definition.a
                    module.c.put(key, factory)
                } else {
                    module.a(
                        qq.d_2(oq.a_2(rootScope, Context::class, lq.a_2(1, ctx), oq.b_2.Singleton))
                    )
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
