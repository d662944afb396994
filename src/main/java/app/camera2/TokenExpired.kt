/*
 * HTTP status of a player request: the stream host refused the session token (401 on the base
 * URL). Failure(code) is the other outcome.
 */
package app.camera2

object TokenExpired
