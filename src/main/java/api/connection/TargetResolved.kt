/*
 * Session event that carries the ResolvedSwitchTarget produced once target resolution succeeds.
 */
package api.connection

data class TargetResolved(val target: ResolvedSwitchTarget) : SessionEvent
