/*
 * Wraps SharedHelpers.isLocalMode() as a no-argument function, shared through one companion
 * instance.
 */
package app.session

import app.util2.SharedHelpers

class LocalCenterNowRef : () -> Any {

    override fun invoke(): Any {
        return SharedHelpers.isLocalMode()
    }

    companion object {
        val LOCAL_CENTER_NOW = LocalCenterNowRef()
    }
}
