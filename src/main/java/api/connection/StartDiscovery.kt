/*
 * Effect telling the caller to discover the target. targetUsn is null when no USN is known.
 */
package api.connection

data class StartDiscovery(
        val target: SwitchTarget,
        val targetUsn: String?,
) : Effect
