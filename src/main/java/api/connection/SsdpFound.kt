/*
 * Session event for an SSDP hit: local URL, USN match, and whether login can be skipped.
 */
package api.connection

data class SsdpFound(
    val localUrl: String,
    val usnMatches: Boolean,
    val skipLogin: Boolean
) : SessionEvent
