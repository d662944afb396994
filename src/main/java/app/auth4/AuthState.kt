/*
 * State of loading a local center by serial number: Idle, Loading, RegisterSuccess once the
 * credentials are registered on the center, or FailedState with the reason.
 */
package app.auth4

interface AuthState

object Idle : AuthState

object Loading : AuthState

object RegisterSuccess : AuthState
