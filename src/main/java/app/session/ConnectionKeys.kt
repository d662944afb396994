/*
 * Converts connection modes to route policies and derives an identifying key for the current
 * connection from device settings.
 */
package app.session

import api.connection.RoutePolicy
import app.network2.ConnectionMode
import app.network2.SslSocketFactoryProvider

/**
 * Maps network connection policy to domain [RoutePolicy] and builds a key for the
 * current house, USN or endpoint.
 */
object ConnectionKeys {

    /**
     * The when lists every ConnectionMode without an else, so a new mode must be mapped here
     * before the code compiles.
     */
    fun mapConnectionStatus(status: ConnectionMode): RoutePolicy {
        return when (status) {
            ConnectionMode.CLOUD_ONLY -> RoutePolicy.CLOUD_ONLY
            ConnectionMode.LOCAL_ONLY -> RoutePolicy.LOCAL_ONLY
            ConnectionMode.CLOUD_AND_LOCAL -> RoutePolicy.CLOUD_AND_LOCAL
        }
    }

    /**
     * Tries the house id, then the stored USN, then the server URL, and returns the first
     * non-blank one with its prefix. Trailing slashes are removed from the URL, so "host:8080/"
     * becomes "endpoint:host:8080". The result is null only when all three are blank or missing.
     */
    fun buildEndpointKey(): String? {
        val deviceSettings = SslSocketFactoryProvider.deviceSettings

        val houseKey = deviceSettings.getSlHouseId()
            ?.takeIf { it.isNotBlank() }
            ?.let { "house:$it" }
        if (houseKey != null) return houseKey

        val usnKey = deviceSettings.authPrefs.getString("sl_usn", "")
            ?.takeIf { it.isNotBlank() }
            ?.let { "usn:$it" }
        if (usnKey != null) return usnKey

        val endpointKey = deviceSettings.getServerUrl()
            ?.trimEnd('/')
            ?.takeIf { it.isNotBlank() }
            ?.let { "endpoint:$it" }
        if (endpointKey != null) return endpointKey

        return null
    }
}
