/*
 * Session event starting a connection, with its trigger, target, and known local-center, token and
 * LAN facts.
 */
package api.connection

data class Start(
    val origin: ConnectTrigger,
    val target: SwitchTarget?,
    val isProbablyLan: Boolean,
    val knownLocalCenter: LocalCenterInfo?,
    val hasCloudToken: Boolean,
    val fallbackTargetUsn: String?,
    val canDiscoverLan: Boolean
) : SessionEvent
