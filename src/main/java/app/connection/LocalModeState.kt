/*
 * Keeps two nullable API clients beside a flag for local routing.
 */
package app.connection

import api.connection.Route
import app.session.ConnectionModeResolver
import org.cyberix.android.iotapi.net.ApiServiceClient

/**
 * Provides information regarding current connection mode.
 */
class LocalModeState(val context: ConnectionModeResolver) {

    var primaryConnection: ApiServiceClient? = null

    var secondaryConnection: ApiServiceClient? = null

    /**
     * Recomputed on every read through resolveMode, so it follows mode changes without caching.
     */
    val isLocal: Boolean
        get() {
            return context.resolveMode() == Route.LOCAL
        }
}
