/*
 * SyncState of a sent code: first and second are the resend timeout and the code expiry that
 * the code entry screen starts from.
 */
package app.auth.otp

data class SyncSuccess(val first: Long?, val second: Long?) : SyncState
