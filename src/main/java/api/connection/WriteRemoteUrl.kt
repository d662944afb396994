/*
 * Effect emitted right before a tunnel ApplyContext, carrying the remote URL to write.
 */
package api.connection

data class WriteRemoteUrl(val remoteUrl: String) : Effect
