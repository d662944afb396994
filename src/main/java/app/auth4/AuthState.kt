/*
 * State of loading a local center by serial number: Idle, Loading, or FailedState with the reason.
 */
package app.auth4

interface AuthState

object Idle : AuthState

object Loading : AuthState
