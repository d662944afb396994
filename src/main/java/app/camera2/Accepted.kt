/*
 * Outcome of a request that the server accepted.
 */
package app.camera2

object Accepted : Outcome
