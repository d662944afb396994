/*
 * The idle CodeRequestState: no email code has been requested yet.
 */
package app.auth.state

object StoryFragment : CodeRequestState
