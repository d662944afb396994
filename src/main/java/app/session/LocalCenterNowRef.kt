/*
 * Wraps app.network2.SslSocketFactoryProvider.isOfflineMode() as a no-argument function, shared through one companion
 * instance.
 */
package app.session

import app.util2.SharedHelpers

class LocalCenterNowRef : () -> Any {

    override fun invoke(): Any {
        return app.network2.SslSocketFactoryProvider.isOfflineMode()
    }

    companion object {
        val LOCAL_CENTER_NOW = LocalCenterNowRef()
    }
}
