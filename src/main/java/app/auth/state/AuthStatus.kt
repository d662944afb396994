/*
 * Status of an external sign-in: StatusIdle, SuccessStatus or FailedStatus. FailedStatus names it
 * BaseCameraFragment.
 */
package app.auth.state

interface AuthStatus

typealias BaseCameraFragment = AuthStatus
