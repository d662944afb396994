/*
 * Carries an error message as an internal SessionEvent value with content equality.
 */
package api.connection

internal data class HouseResolveFailure(val error: String) : SessionEvent
