/*
 * Session event that carries a TokenStatus in its kind field.
 */
package api.connection

data class LocalCenterFailed(val kind: TokenStatus) : SessionEvent
