package app.gateway

/**
 * Holds the gateway url and both ports as strings for the hint rows.
 */
data class GatewayInfo(
    val url: String,
    val port: String,
    val securePort: String
)
