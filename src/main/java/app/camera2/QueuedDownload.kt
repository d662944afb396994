/*
 * A queued download entry whose enqueueSeq gives its order, with cancelled and started flags.
 */
package app.camera2

internal data class QueuedDownload(
    val sessionId: String,
    val state: TaskState,
    val enqueueSeq: Long,
    val cancelled: Boolean,
    val started: Boolean
)
