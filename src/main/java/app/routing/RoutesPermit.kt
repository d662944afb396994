/*
 * Whether the account's route policy lets the app use a route: cloud-only allows the cloud,
 * local-only the local center, and cloud-and-local both.
 */
package app.routing

import api.connection.Route
import api.connection.RoutePolicy

fun routesPermit(policy: RoutePolicy, route: Route): Boolean =
    when (policy) {
        RoutePolicy.CLOUD_ONLY -> route == Route.CLOUD
        RoutePolicy.LOCAL_ONLY -> route == Route.LOCAL
        RoutePolicy.CLOUD_AND_LOCAL -> true
    }
