/*
 * The archive ruler's time under the cursor once a gesture ends (TimelineView.onTimeChangedListener,
 * milliseconds): every timeline presenter among the ruler controller's listeners (tag other than 0;
 * tag 0 is the archive screen) is marked released, sees a drag and takes the time as its cursor,
 * in the microseconds of StreamSessionState.
 */
package listeners

import app.camera2.GestureStarted
import app.camera2.GestureState
import app.camera3.ArchiveTimelinePresenter
import app.camera3.StreamSessionState
import app.camera3.TaggedValue
import app.dispatch2.ConnectionController

class TimeChangedListener(val kind: Int, val controller: ConnectionController) : (Long) -> Unit {
    override fun invoke(timeMillis: Long) {
        for (item in controller.sessionFactory as ArrayList<*>) {
            val listener = item as TaggedValue
            if (listener.tag == 0) continue
            val presenter = listener.value as ArchiveTimelinePresenter
            presenter.released = true
            presenter.dispatch(GestureStarted(GestureState.DRAGGING))
            (presenter.listeners as StreamSessionState).lastTimestamp = timeMillis * 1000
        }
    }
}
