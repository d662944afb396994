/*
 * SyncState while a code request runs.
 */
package app.auth.otp

object SyncLoading : SyncState
