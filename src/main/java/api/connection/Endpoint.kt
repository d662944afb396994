/*
 * Describes a connection endpoint. available defaults to true, and every other field must be given
 * explicitly.
 */
package api.connection

data class Endpoint(
        val backend: Route,
        val baseUrl: String,
        val transport: PathType,
        val tokenScope: Channel,
        val available: Boolean = true,
        val tlsPolicy: TlsMode,
        val contextId: String,
)
