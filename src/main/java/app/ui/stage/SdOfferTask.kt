/*
 * The SD card archive offer of an OfferSender (sendOffer's ArchiveSd branch). The sender runs it
 * with its ticket once no other SD offer holds the sequencer, or keeps it as the one waiting task.
 * It posts the archive offer for the command's window through the camera client and schedules it
 * labelled "archive"; when the offer ends, SessionRunnable hands the sequencer to the waiting task
 * or frees it.
 */
package app.ui.stage

import app.archive.OfferSender
import app.archive.SdpSessionAnswer
import app.archive.SessionRunnable
import app.camera2.ArchiveSd
import app.camera3.ActivityActionInvoker
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.cyberix.android.iotapi.net.ICameras

internal class SdOfferTask(
    val owner: OfferSender,
    val command: ArchiveSd,
    val invoker: ActivityActionInvoker,
    val onSuccess: (SdpSessionAnswer) -> Any,
    val onError: (Throwable) -> Any,
) : (Any?) -> Any? {

    override fun invoke(ticket: Any?): Any? {
        // The generation is read before the request is built, as for the live offers.
        val generation = owner.generation.counter.get()
        val store = owner.store
        val client = store.cachedBackend ?: store.backendFactory().also { store.cachedBackend = it }
        // An empty stream id is sent as "new"; the event time only for the event archive type.
        val streamId = if (command.streamId.isEmpty()) "new" else command.streamId
        val request = (client.service as ICameras).postCameraArchiveSdpNew(
            command.cameraId,
            owner.natType(),
            streamId,
            command.startTime,
            command.endTime,
            if (command.archiveType == "event") command.eventTime else null,
            command.archiveType,
            command.sdpOffer.toRequestBody("text/plain; charset=utf-8".toMediaType()),
        ).map(store::answerOf)
        val sequencer = owner.sequencer
        owner.scheduleOffer(
            request,
            generation,
            "archive",
            invoker,
            onSuccess,
            onError,
            SessionRunnable(owner, ticket as Long, 0),
            { synchronized(sequencer.lock) { sequencer.listener != null } },
        )
        return Unit
    }
}
