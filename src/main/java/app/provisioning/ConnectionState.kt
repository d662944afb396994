/*
 * The connection events of a provisioning session that carry no data. GREETING_ACCEPTED is also
 * the verdict on a greeting that asks for the configuration, and CONFIG_ACCEPTED the verdict on a
 * configuration reply without an error.
 */
package app.provisioning

enum class ConnectionState : ProvisioningResult, GreetingVerdict, ConfigVerdict {
    START_CONNECTING,
    CLOSE,
    ATTEMPT_STARTED,
    RETRY_SOON,
    SOCKET_FAILED,
    RETRY_LATER,
    CONNECTED,
    GREETING_RECEIVED,
    GREETING_ACCEPTED,
    CONFIGURING,
    CONFIG_SENT,
    CONFIG_ACCEPTED,
}
