/*
 * Holds the optional cloud and local endpoints and the active route.
 */
package api.connection

data class ApiEnvironment(
    val cloud: Endpoint?,
    val local: Endpoint?,
    val active: Route
)
