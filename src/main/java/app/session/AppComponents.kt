/*
 * What the Koin start hands to the application module's declarations (ModuleDeclarations kind 17):
 * the Application and the supplier of the local center repository (LazyProvider 2, which may
 * only be called once Koin has started).
 */
package app.session

import android.app.Application

class AppComponents(
    val application: Application,
    val localCenter: () -> Any?,
)
