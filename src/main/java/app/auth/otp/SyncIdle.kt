/*
 * SyncState before a code is requested, and after a result was handled.
 */
package app.auth.otp

object SyncIdle : SyncState
