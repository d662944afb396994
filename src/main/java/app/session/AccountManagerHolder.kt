/*
 * Process-wide holder that init fills: it stores a SharedAccountManager built on the application
 * context and installs a view-state holder and a login route resolver into AppHelpers. manager
 * stays null until init runs, and the volatile field makes the assignment visible to other
 * threads.
 */
package app.session

import android.content.Context
import app.targetcache.AppHelpers
import app.ui.binding.ViewStateHolder

object AccountManagerHolder {
    @JvmField
    @Volatile
    var manager: SharedAccountManager? = null

    @JvmStatic
    fun init(context: Context) {
        val appContext = context.applicationContext
        manager = SharedAccountManager(appContext)

        // The token resolver the account authenticator may use (a TypedDelegate over the kind 0
        // ProviderAction cloud-channel check, held as AppHelpers.cachedAbility) is built by no class
        // of this version: ViewStateHolder has no such role and TypedDelegate exists nowhere, so
        // LazyProvider 4 answers with DefaultTargetResolver, as AuthenticatorService does.
        val loginRouteResolver = LoginRouteResolver(context, 0)
        AppHelpers.cachedConfig = loginRouteResolver

    }

    @JvmStatic
    fun getManager(): SharedAccountManager? = manager
}
