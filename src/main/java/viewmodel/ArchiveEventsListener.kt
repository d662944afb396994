/*
 * The camera archive screen's subscriber to the camera's archive events (CameraDetailsActivity's
 * archiveEvents, the camera view model's error bus): a failed stream offer or camera change reaches
 * the screen's player listener on the main thread.
 */
package viewmodel

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import stream.ArchivePlayerListener

class ArchiveEventsListener(val listener: ArchivePlayerListener) {

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onError(error: Throwable) {
        listener.onStreamError(error)
    }
}
