/*
 * The succeeded LoginViewModel state: the last login went through.
 */
package app.auth5

object ClockEvent : ActionHandler
