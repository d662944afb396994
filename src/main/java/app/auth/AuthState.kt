/*
 * State of the stored credentials, as reported by the vault; Failed carries why it failed.
 */
package app.auth

interface AuthState
