/*
 * The screens' Koin module, built once on first use: the local routing state (DispatchLambda 26,
 * a LocalModeState factory) and the stories screen's connection and tracker (SessionCallbacks 16),
 * whose StoriesConnection takes that LocalModeState. These are the two module blocks of the code
 * that no other holder runs; KoinSetupAction loads this module with the application modules.
 */
package app.connection

import app.lambda.DispatchLambda
import app.session2.SessionCallbacks
import org.koin.core.module.Module

object ScreensModule {
    private val instance: Module = Module().also { registry ->
        DispatchLambda(26).invoke(registry)
        SessionCallbacks(16).invoke(registry)
    }

    @JvmStatic
    fun module(): Module = instance
}
