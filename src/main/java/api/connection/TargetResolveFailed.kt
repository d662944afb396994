/*
 * Session event that carries the TokenStatus reported when resolving a target fails.
 */
package api.connection

data class TargetResolveFailed(val kind: TokenStatus) : SessionEvent
