/*
 * One step that ContextSwitchMachine.reduce asks its caller to run: a timer preset, a discovery,
 * a context to apply, a notice and the like.
 */
package api.connection

interface Effect
