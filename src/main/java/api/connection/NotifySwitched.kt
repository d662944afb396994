/*
 * Effect that carries the URL to report once a switch has happened.
 */
package api.connection

data class NotifySwitched(val url: String) : Effect
