/*
 * Maps a house id to a ClientMode by delegating to ConnectionTypeResolver.resolveConnectionType, adding no
 * logic.
 */
package app.session

import org.cyberix.android.app.smart_home.ui.activity.devices.ConnectionTypeResolver
import org.cyberix.android.iotapi.net.ClientMode

class ClientScopeReference {
    fun scopeFor2(scope: String): ClientMode =
        ConnectionTypeResolver.resolveConnectionType(scope)
}
