/*
 * The effects of a provisioning transition that carry no data; WifiConnectThread.handleEvent
 * carries each one out.
 */
package app.provisioning

enum class ConnectionEffect : ProvisioningEffect {
    ABORT_CONNECTION,
    ACCEPT_GREETING,
    CANCEL_ABORT,
    CANCEL_RETRIES,
    CANCEL_RETRY,
    CEASE_ATTEMPTS,
    CLOSE_SOCKET,
    NOTIFY_ATTEMPT,
    NOTIFY_COMPLETED,
    NOTIFY_CONFIG_SENT,
    NOTIFY_CONNECTED,
    NOTIFY_GREETING_READ,
    RETRY_NOW,
    START_PING,
}
