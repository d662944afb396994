/*
 * Outcomes of moving a channel's plain-text tokens into the credential vault, beside Failed: the
 * tokens moved, the channel had moved before, or it had no tokens to move.
 */
package app.auth

data object Migrated : AuthState

data object AlreadyMigrated : AuthState

data object NothingToMigrate : AuthState
