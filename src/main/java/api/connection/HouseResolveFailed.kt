/*
 * Carries an error message as an internal SessionEvent value with content equality.
 */
package api.connection

internal data class HouseResolveFailed(val error: String) : SessionEvent
