/*
 * Builds API endpoints for the cloud and local routes from device settings and the SSL provider's
 * connection mode. A state flow holds an ApiEnvironment computed once at construction. It changes
 * only when refresh is called, which rereads every input. resolve does not touch that state and
 * rebuilds an ApiContext for one route on each call. A route the policy does not permit shows up
 * as a null endpoint in the environment, whereas resolve still returns a context for it and sets
 * available to false.
 */
package api.connection

import app.network2.SslSocketFactoryProvider
import app.routing.routesPermit
import app.session.ConnectionKeys
import app.session.ConnectionModeResolver
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LocalCenterRepository(
    private val source: ConnectionModeResolver
) {
    private val state = MutableStateFlow(
        ConnectionKeys.mapConnectionStatus(SslSocketFactoryProvider.getConnectionMode()).let { policy ->
            ApiEnvironment(
                cloud = buildEndpoint(policy, Route.CLOUD),
                local = buildEndpoint(policy, Route.LOCAL),
                active = source.resolveMode()
            )
        }
    )

    val view: StateFlow<ApiEnvironment> = state.asStateFlow()

    fun resolve(scope: ConnectionMode): ApiContext {
        val route = when (scope) {
            // ACTIVE asks the resolver on every call, so two calls may pick different routes.
            ConnectionMode.ACTIVE -> source.resolveMode()
            ConnectionMode.CLOUD -> Route.CLOUD
            ConnectionMode.LOCAL -> Route.LOCAL
        }
        val baseUrl = serverUrlFor(route)
        // These channel and TLS choices repeat those in buildEndpoint; change both together so
        // contexts and endpoints agree.
        val channel = when (route) {
            Route.CLOUD -> Channel.CLOUD
            Route.LOCAL -> Channel.LOCAL
        }
        val pathType = connectionTypeOf(route)
        val policy = ConnectionKeys.mapConnectionStatus(SslSocketFactoryProvider.getConnectionMode())
        val available = routesPermit(policy, route)

        return ApiContext(
            baseUrl = baseUrl,
            tokenScope = channel,
            transport = pathType,
            available = available,
            tlsPolicy = if (route == Route.CLOUD) TlsMode.SYSTEM_DEFAULT else TlsMode.LEGACY_TRUST_ALL
        )
    }

    fun refresh() {
        val policy = ConnectionKeys.mapConnectionStatus(SslSocketFactoryProvider.getConnectionMode())
        // Collectors see an emission only when the new environment differs, because StateFlow
        // compares by equals and ApiEnvironment is a data class.
        state.value = ApiEnvironment(
            cloud = buildEndpoint(policy, Route.CLOUD),
            local = buildEndpoint(policy, Route.LOCAL),
            active = source.resolveMode()
        )
    }

    private fun buildEndpoint(policy: RoutePolicy, route: Route): Endpoint? {
        if (!routesPermit(policy, route)) return null
        val baseUrl = serverUrlFor(route)
        val pathType = connectionTypeOf(route)
        val channel = when (route) {
            Route.CLOUD -> Channel.CLOUD
            Route.LOCAL -> Channel.LOCAL
        }
        val tls = if (route == Route.CLOUD) TlsMode.SYSTEM_DEFAULT else TlsMode.LEGACY_TRUST_ALL
        // Local endpoints key on buildEndpointKey and otherwise fall back to endpoint: plus the
        // server URL with trailing slashes trimmed. So h// becomes endpoint:h, and a missing URL
        // gives endpoint: alone.
        val keyId = when (route) {
            Route.LOCAL -> ConnectionKeys.buildEndpointKey()
                ?: "endpoint:${(SslSocketFactoryProvider.deviceSettings.getServerUrl() ?: "").trimEnd('/')}"
            else -> ""
        }
        return Endpoint(
            backend = route,
            baseUrl = baseUrl,
            transport = pathType,
            tokenScope = channel,
            tlsPolicy = tls,
            contextId = keyId
        )
    }

    private fun connectionTypeOf(route: Route): PathType = when (route) {
        Route.CLOUD -> PathType.CLOUD
        // Local traffic is marked TUNNEL whenever remote access is enabled in settings, and LAN
        // otherwise.
        Route.LOCAL -> if (SslSocketFactoryProvider.deviceSettings.getRemoteAccess()) PathType.TUNNEL else PathType.LAN
    }

    private fun serverUrlFor(route: Route): String = when (route) {
        Route.CLOUD -> SslSocketFactoryProvider.deviceSettings.getUserServerUrl()
        // A missing local server URL becomes an empty string rather than null.
        Route.LOCAL -> SslSocketFactoryProvider.deviceSettings.getServerUrl() ?: ""
    }
}
