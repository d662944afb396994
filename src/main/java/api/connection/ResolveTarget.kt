/*
 * Effect that wraps the SwitchTarget to be resolved.
 */
package api.connection

data class ResolveTarget(val target: SwitchTarget) : Effect
