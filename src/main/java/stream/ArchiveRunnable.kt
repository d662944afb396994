/*
 * Posted work of the camera archive screen, chosen by kind: 1 runs once the new view has been laid
 * out (posted at the end of onViewCreated) and lays the time-left toolbar out for the current
 * orientation, as a rotation does (updateTimelineLayout).
 */
package stream

import org.cyberix.android.feature.camera.ui.CameraArchiveFragment

class ArchiveRunnable(val kind: Int, val fragment: CameraArchiveFragment) : Runnable {

    override fun run() {
        if (fragment.view == null) return
        fragment.updateTimelineLayout()
    }
}
