/*
 * Effect that starts probing the tunnel's remote URL while a tunnel wake is in progress.
 */
package api.connection

data class StartTunnelProbe(val remoteUrl: String) : Effect
