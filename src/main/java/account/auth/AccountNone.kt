/*
 * The shared-account action that leaves the system accounts as they are.
 */
package account.auth

object AccountNone
