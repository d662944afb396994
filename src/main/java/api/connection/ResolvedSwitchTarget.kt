/*
 * Local center picked for a switch, its optional URL and USN, and a LAN flag.
 */
package api.connection

data class ResolvedSwitchTarget(
    val localCenter: LocalCenterInfo,
    val localUrl: String?,
    val targetUsn: String?,
    val isLan: Boolean
)
