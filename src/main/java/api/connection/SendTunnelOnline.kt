/*
 * Effect that carries the LocalCenterInfo for sending a tunnel online signal.
 */
package api.connection

data class SendTunnelOnline(val localCenter: LocalCenterInfo) : Effect
