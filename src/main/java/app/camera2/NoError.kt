/*
 * HTTP status of a player request: no HTTP error (a success or server error status). Failure(code)
 * is the other outcome.
 */
package app.camera2

object NoError
