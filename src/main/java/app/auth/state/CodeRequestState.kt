/*
 * State of a request for an email code: CodeSent when the code went out, FailedResult when it
 * failed. The merge screen names it ArchiveItem.
 */
package app.auth.state

interface CodeRequestState

typealias ArchiveItem = CodeRequestState
