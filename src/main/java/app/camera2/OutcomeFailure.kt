/*
 * Outcome of a request that failed before the server answered.
 */
package app.camera2

data class OutcomeFailure(val error: Throwable) : Outcome
