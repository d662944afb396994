/*
 * A FetchingState carrying one URL string as its payload.
 */
package app.camera2

data class Ready(val url: String) : ArchiveOutcome
