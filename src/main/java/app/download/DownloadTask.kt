/*
 * One of the two start-up jobs of the record download manager, run once on its executor when the
 * manager is first built. Kind 0 drops the stored records that expired (SessionStore.purgeExpired).
 * Kind 1 picks the stored records up again after the process restarted: a PREPARING record gets
 * its preparing timeout for what is left of the stale window, and a QUEUED or DOWNLOADING record
 * is observed again through its HTTP session (a session the downloader no longer knows reports a
 * failure). DEFERRED records are left to DownloadManager2.resumeDeferred.
 */
package app.download

import app.camera2.PlayerState

class DownloadTask(
    val manager: DownloadManager2,
    val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> manager.sessionStore.purgeExpired()
            else -> {
                val now = System.currentTimeMillis()
                for (record in manager.sessionStore.getAll().filter { !it.tombstone }) {
                    when (record.state) {
                        PlayerState.PREPARING ->
                            manager.scheduleAfter(record, manager.staleTimeoutMs - (now - record.createdAt))
                        PlayerState.QUEUED, PlayerState.DOWNLOADING -> manager.startSession(record)
                        else -> {}
                    }
                }
            }
        }
    }
}
