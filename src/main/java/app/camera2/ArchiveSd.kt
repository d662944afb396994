/*
 * Playback command holding camera and stream ids, a time window, optional event time, archive type
 * and SDP offer.
 */
package app.camera2

data class ArchiveSd(
    val cameraId: String,
    val streamId: String,
    val startTime: Long,
    val endTime: Long,
    val eventTime: Long?,
    val archiveType: String,
    val sdpOffer: String,
) : PlaybackCommand
