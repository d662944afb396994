/*
 * Effect that bundles a URL, whether it is local, the switch target and the local center info.
 */
package api.connection

data class ApplyContext(val url: String, val isLocalUrl: Boolean, val target: SwitchTarget, val localCenter: LocalCenterInfo) : Effect
