/*
 * The DROP_BUFFER reply handler that ArchiveRequester.reset registers while the archive plays:
 * once the data channel answers (a JSONObject), archive playback starts again from the requester's
 * new window.
 */
package app.webrtc

import app.common.Logger3

class ArchiveRestartCallback(private val requester: ArchiveRequester) : (Any?) -> Any? {

    override fun invoke(reply: Any?): Any? {
        Logger3.debug("startPlayingToDataChannel")
        requester.scheduleNextArchive(false)
        return Unit
    }
}
