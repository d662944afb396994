/*
 * A one-argument callback whose mode, set by the constructor, decides how the input is read. Mode
 * 0 takes a list of archive event records, stores it in the session buffer and redraws the
 * timeline by day. Any other mode takes a loading flag and toggles the action button.
 */
package app.camera3

import app.camera2.ArchiveEventRecord
import app.ui.binding.ScreenBinding
import app.camera3.ArchiveTimelinePresenter as TimelinePresenter
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment

class ArchiveEventsCallback : (Any?) -> Unit {
    val mode: Int
    val holder: ArchiveScreenParts

    constructor(holder: ArchiveScreenParts, mode: Int) {
        this.mode = mode
        this.holder = holder
    }

    override fun invoke(input: Any?) {
        when (this.mode) {
            0 -> {
                val events = input as List<ArchiveEventRecord>
                holder.session.buffer.setIncomeEvents(events)
                (holder.screen.pagerView as TimelinePresenter)
                    .renderEventsWithDay()
            }
            else -> {
                val loading = input as Boolean
                val fragment = holder.fragment
                // The button stays disabled while loading is true.
                val enabled = !loading
                (fragment.binding.actionButton as CyberixIconButton).isEnabled = enabled
            }
        }
    }
}
