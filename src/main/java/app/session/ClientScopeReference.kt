/*
 * Maps a scope string to a ClientScope by delegating to ConnectionTypeResolver.scopeFor, adding no
 * logic.
 */
package app.session

import org.cyberix.android.app.smart_home.ui.activity.devices.ConnectionTypeResolver
import org.cyberix.android.iotapi.net.ClientScope

class ClientScopeReference {
    fun scopeFor2(scope: String): ClientScope =
        ConnectionTypeResolver.scopeFor(scope)
}
