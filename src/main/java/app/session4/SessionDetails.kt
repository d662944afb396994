/*
 * Immutable value holding a session identifier, with data-class equality and copying.
 */
package app.session4

data class SessionDetails(
    val sessionId: String
)
