/*
 * Process-wide holder that init fills: it stores a SharedAccountManager built on the application
 * context and installs a view-state holder and a login route resolver into AppHelpers. manager
 * stays null until init runs, and the volatile field makes the assignment visible to other
 * threads.
 */
package app.session

import android.content.Context
import app.dispatch.TypedDelegate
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

        // The delegate wraps a kind 0 ProviderAction, so its result is the Boolean cloud-channel
        // check.
        val typedDelegate = TypedDelegate(10, ProviderAction(context, 0))
        val viewStateHolder = ViewStateHolder(
            typedDelegate,
            DeviceRepository(0),
        )

        val loginRouteResolver = LoginRouteResolver(context, 0)
        AppHelpers.cachedAbility = viewStateHolder
        AppHelpers.cachedConfig = loginRouteResolver

    }

    @JvmStatic
    fun getManager(): SharedAccountManager? = manager
}
