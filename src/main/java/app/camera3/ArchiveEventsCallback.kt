package app.camera3

import binding.SwitchHouseHolder
import app.camera3.ArchiveTimelinePresenter as TimelinePresenter
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment

class ArchiveEventsCallback : (Any?) -> Unit {
    val mode: Int
    val holder: SwitchHouseHolder

    constructor(holder: SwitchHouseHolder, mode: Int) {
        this.mode = mode
        this.holder = holder
    }

    override fun invoke(input: Any?) {
        when (this.mode) {
            0 -> {
                val events = input as List<Any?>
                (holder.primary as StreamSessionState).buffer.setIncomeEvents(events)
                ((holder.label as TimelinePresenter).pagerView as EventPagerView)
                    .renderEventsWithDay()
            }
            else -> {
                val loading = input as Boolean
                val fragment = holder.root as CameraArchiveFragment
                val enabled = !loading
                (fragment.binding.actionButton as CyberixIconButton).isEnabled = enabled
            }
        }
    }
}
