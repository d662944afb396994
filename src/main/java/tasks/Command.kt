/*
 * A command posted on the archive screen's main handler. Kind 10, the one ScreenBinding's
 * archive-player variant posts, is the playback check loop: each run lets the
 * ArchiveBoundaryWatcher check where archive playback stands, then posts itself again a second
 * later, for as long as the watcher's fragment is added. In live mode there is no archive to run
 * out of, so the check waits.
 */
package tasks

import android.os.Handler
import app.camera3.ArchiveBoundaryWatcher
import app.camera3.CameraMode
import app.ui.binding.ScreenBinding

class Command(private val target: Any?, private val kind: Int, private val handler: Handler) : Runnable {
    override fun run() {
        when (kind) {
            10 -> {
                val watcher = target as ArchiveBoundaryWatcher
                if (!watcher.owner.isAdded) return
                if ((watcher.state as ScreenBinding).getPlayState() != CameraMode.LIVE) {
                    watcher.checkPlaybackState()
                }
                handler.postDelayed(this, CHECK_INTERVAL_MS)
            }
        }
    }

    private companion object {
        const val CHECK_INTERVAL_MS = 1000L
    }
}
