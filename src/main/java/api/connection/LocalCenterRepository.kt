package api.connection

import app.network2.SslSocketFactoryProvider
import app.routing.routesPermit
import app.session.ConnectionModeResolver
import app.session.buildEndpointKey
import app.session.mapConnectionStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LocalCenterRepository(
    private val source: ConnectionModeResolver
) {
    private val state = MutableStateFlow(
        mapConnectionStatus(SslSocketFactoryProvider.getApiStatus()).let { policy ->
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
            ConnectionMode.AUTO -> source.resolveMode()
            ConnectionMode.CLOUD -> Route.CLOUD
            ConnectionMode.LOCAL -> Route.LOCAL
        }
        val baseUrl = serverUrlFor(route)
        val channel = when (route) {
            Route.CLOUD -> Channel.CLOUD
            Route.LOCAL -> Channel.LOCAL
        }
        val pathType = connectionTypeOf(route)
        val policy = mapConnectionStatus(SslSocketFactoryProvider.getApiStatus())
        val available = routesPermit(policy, route)

        return ApiContext(
            baseUrl = baseUrl,
            channel = channel,
            type = pathType,
            available = available,
            tls = TlsMode.LEGACY_TRUST_ALL
        )
    }

    fun refresh() {
        val policy = mapConnectionStatus(SslSocketFactoryProvider.getApiStatus())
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
        val tls = TlsMode.LEGACY_TRUST_ALL
        val keyId = when (route) {
            Route.LOCAL -> buildEndpointKey()
                ?: "endpoint:${(SslSocketFactoryProvider.deviceSettings.getLocalCenterServerUrl() ?: "").trimEnd('/')}"
            else -> ""
        }
        return Endpoint(
            route = route,
            baseUrl = baseUrl,
            type = pathType,
            channel = channel,
            tls = tls,
            keyId = keyId
        )
    }

    private fun connectionTypeOf(route: Route): PathType = when (route) {
        Route.CLOUD -> PathType.CLOUD
        Route.LOCAL -> if (SslSocketFactoryProvider.deviceSettings.isTunnelEnabled()) PathType.TUNNEL else PathType.LAN
    }

    private fun serverUrlFor(route: Route): String = when (route) {
        Route.CLOUD -> SslSocketFactoryProvider.deviceSettings.getUserServerUrl()
        Route.LOCAL -> SslSocketFactoryProvider.deviceSettings.getLocalCenterServerUrl()
    }
}
