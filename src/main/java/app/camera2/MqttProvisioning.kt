/*
 * Internal holder for a broker URL with an optional login, password and node id.
 */
package app.camera2

internal data class MqttProvisioning(
    val brokerUrl: String,
    val login: String?,
    val password: String?,
    val nodeId: String?,
)
