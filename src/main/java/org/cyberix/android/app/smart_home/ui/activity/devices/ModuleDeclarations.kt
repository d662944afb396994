/*
 * Fills a Koin module with declarations chosen by kind; kind 17, the application module that
 * KoinSetupAction builds over its AppComponents, is the only one the app builds. It declares the
 * ServiceDefinitions kinds no other module registers: the room settings holder (kind 27) and the
 * snapshot store holder (the default kind), registered as a StoreOwner.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import app.holder2.SettingsRepositoryHolder
import app.session.AppComponents
import app.session.ServiceDefinitions
import org.koin.core.module.Module
import store.StoreOwner

class ModuleDeclarations(
    val kind: Int,
    val components: AppComponents,
) : (Module) -> Unit {

    override fun invoke(module: Module) {
        module.factory<SettingsRepositoryHolder> { ServiceDefinitions(27).invoke(this, it) as SettingsRepositoryHolder }
        module.single<StoreOwner> { ServiceDefinitions(28).invoke(this, it) as StoreOwner }
    }
}
