/*
 * State of a one-time code request: SyncIdle, SyncLoading, SyncSuccess or FailedState.
 */
package app.auth.otp

interface SyncState
