/*
 * Session event that carries the error text from a failed tunnel wake.
 */
package api.connection

data class TunnelWakeFailed(val error: String) : SessionEvent
