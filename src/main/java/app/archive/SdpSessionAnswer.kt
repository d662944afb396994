/*
 * Carries an SDP answer with its stream id and session close URL.
 */
package app.archive

internal data class SdpSessionAnswer(
    val sdp: String,
    val streamId: String,
    val sessionCloseUrl: String,
)
