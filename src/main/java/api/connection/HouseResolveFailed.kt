/*
 * Carries an error message as an internal BackListener value with content equality.
 */
package api.connection

internal data class HouseResolveFailed(val error: String) : BackListener
