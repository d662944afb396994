/*
 * Session event carrying the LocalCenterInfo that was resolved.
 */
package api.connection

data class LocalCenterResolved(val info: LocalCenterInfo) : SessionEvent
