/*
 * Supplies the base URL, access token and TLS trust mode for each client scope. CLOUD and LOCAL
 * URLs, and all tokens and trust modes, come from apiContext.resolve for the matching connection
 * mode. NON_AUTH and ACTIVE URLs come from the active server URL stored in legacy.
 */
package api.endpoint

import api.connection.ConnectionMode
import api.connection.LocalCenterRepository
import api.connection.LocalCenterStateHolder
import api.connection.TlsMode
import app.push.ServerPreferences
import org.cyberix.android.iotapi.net.AuthProvider
import org.cyberix.android.iotapi.net.ClientMode
import org.cyberix.android.iotapi.net.TrustMode

/** Точки входа: куда стучится и чем подписывается текущий режим. */
class ApiEndpoints(
    val apiContext: LocalCenterRepository,
    val session: LocalCenterStateHolder,
    val legacy: ServerPreferences
) : AuthProvider {

    /**
     * NON_AUTH and ACTIVE both map to ACTIVE, so they always share one token and trust mode.
     */
    private fun ClientMode.toConnectionMode() = when (this) {
        ClientMode.CLOUD -> ConnectionMode.CLOUD
        ClientMode.LOCAL -> ConnectionMode.LOCAL
        ClientMode.NON_AUTH, ClientMode.ACTIVE -> ConnectionMode.ACTIVE
    }

    override fun getBaseUrl(scope: ClientMode): String =
        when (scope) {
            ClientMode.CLOUD -> apiContext.resolve(ConnectionMode.CLOUD).baseUrl
            ClientMode.LOCAL -> apiContext.resolve(ConnectionMode.LOCAL).baseUrl
            // Throws if no active server URL is stored. A missing trailing slash is added, so
            // "host" and "host/" give the same result.
            ClientMode.NON_AUTH -> legacy.getActiveServerUrl()!!
                .let { if (it.endsWith("/")) it else "$it/" }
            ClientMode.ACTIVE -> {
                val raw = legacy.getActiveServerUrl()!!
                val url = (if (raw.endsWith("/")) raw else "$raw/")
                        .let { if (legacy.isSlApi() || it.startsWith("https://iot-cloud.example")) "https://iot-cloud.example/" else it }
                url
            }
        }

    override fun getAuthToken(scope: ClientMode): String =
        session.store.getValidTokens(apiContext.resolve(scope.toConnectionMode()).tokenScope)?.access ?: ""

    override fun getTrustMode(scope: ClientMode): TrustMode =
        when (apiContext.resolve(scope.toConnectionMode()).tlsPolicy) {
            TlsMode.LEGACY_TRUST_ALL -> TrustMode.LEGACY_TRUST_ALL
            TlsMode.SYSTEM_DEFAULT -> TrustMode.SYSTEM_DEFAULT
        }
}
