/*
 * Bundles base URL, token scope, transport, availability and TLS mode together.
 */
package api.connection

data class ApiContext(
    val baseUrl: String,
    val tokenScope: Channel,
    val transport: PathType,
    val available: Boolean,
    val tlsPolicy: TlsMode
)
