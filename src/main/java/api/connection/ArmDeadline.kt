/*
 * Effect that carries the ConnectTrigger origin for arming a deadline.
 */
package api.connection

data class ArmDeadline(val origin: ConnectTrigger) : Effect
