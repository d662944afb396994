/*
 * The house of a cold start was resolved; a null target means no local center was found for it.
 */
package api.connection

data class LocalCenterFound(val target: SwitchTarget?) : SessionEvent
