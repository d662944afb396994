/*
 * A PlayerCommand with an SDP offer and an exchange URL that may be null.
 */
package app.camera2

internal data class ArchiveByUrl(val sdpExchangeUrl: String?, val sdpOffer: String) : PlaybackCommand
