/*
 * Effect that holds only a local URL, with no switch target or local center.
 */
package api.connection

data class ApplyContextWithoutLogin(val localUrl: String) : Effect
