/*
 * Phase of a Wi-Fi provisioning session, kept by WifiConnectThread.
 */
package app.provisioning

enum class ProvisioningPhase {
    IDLE,
    CONNECTING,
    GREETED,
    CONFIGURING,
    COMPLETED,
    FAILED,
}
