/*
 * Session event that pairs a LinkState with a message house id, which may be null.
 */
package api.connection

data class TunnelSignalReceived(val signal: LinkState, val msgHouseId: String?) : SessionEvent
