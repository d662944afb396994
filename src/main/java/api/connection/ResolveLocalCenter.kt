/*
 * Effect that names a cloud house id, with local authorization off unless it is set to true.
 */
package api.connection

data class ResolveLocalCenter(val houseIdCloud: String, val allowLocalAuthorization: Boolean = false) : Effect
