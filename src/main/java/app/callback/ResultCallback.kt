/*
 * Receives the outcome of a load: the loaded value, or the error that stopped it.
 */
package app.callback

typealias ResultCallback = (Result<Any?>) -> Unit
