/*
 * HTTP status of a player request: a stream URL outside the base URL was refused (401/403).
 * Failure(code) is the other outcome.
 */
package app.camera2

object UrlExpired
