/*
 * Runs one of seven small UI or playback actions chosen by kind, with arg as the single integer
 * payload and target cast to the type the branch needs. The secondary constructor fixes kind 6,
 * which reaches the else branch, and passes the index as arg.
 */
package app.dispatch2

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.dispatch.IndexedEvent
import app.dispatch.IndexedListener
import app.dispatch5.TaskDispatcher
import app.jobs.LooperHandler
import app.triggers.PlaybackCore
import app.triggers.RendererInfo
import app.ui.stage.StageProgressPresenter
import checks.ViewUtils
import com.google.android.material.sidesheet.SideSheetBehavior
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptFragment
import org.cyberix.android.app.smart_home.ui.view.LedAnimationsView
import org.cyberix.android.app.smart_home_services.R

class DispatchRunnable(val arg: Int, val kind: Int, val target: Any?) :
    Runnable {

    constructor(controller: PlaybackCore, index: Int, flag: Boolean) :  this(index, 6, controller)

    companion object {
        private const val KIND_DURATION_SELECTED = 0
        private const val KIND_HUB_SELECTED = 1
        private const val KIND_INCREMENT_PROGRESS = 2
        private const val KIND_REMOVE_RUNNING = 3
        private const val KIND_SHADOW_ELEVATION = 4
        private const val KIND_RESUME_ANIMATIONS = 5
    }

    override fun run() {
        when (kind) {

            KIND_DURATION_SELECTED-> {
                val session = (target as ScreenEvents).session
                val dispatcher = session.owner.dispatcher
                val listener = IndexedListener(arg, 3)
                // checkState is given whether this thread's looper is the dispatcher handler's
                // looper, and this happens before any dispatcher state changes.
                ViewUtils.checkState(Looper.myLooper() == (dispatcher.c as LooperHandler).handler.looper)
                dispatcher.a++
                dispatcher.d(TaskDispatcher(dispatcher, 26, listener))
                val pending = dispatcher.e as Int?
                dispatcher.g(arg)
            }

            KIND_HUB_SELECTED -> {
                (target as ScriptFragment).changeHub(arg)
            }

            KIND_INCREMENT_PROGRESS -> {
                (target as StageProgressPresenter).binding.textView().setText(arg.toString())
            }

            KIND_REMOVE_RUNNING -> {
                val v = target as TextView
                // Only a callback from the current animation generation resets the view. A stale
                // callback whose arg no longer matches the tag leaves the position, alpha and
                // running flag as they are.
                if (v.getTag(R.id.core_ui_tag_view_animation_generation) == arg) {
                    v.translationX = 0f
                    v.alpha = 1f
                    v.setTag(R.id.core_ui_tag_view_animation_running, false)
                }
            }

            KIND_SHADOW_ELEVATION -> {
                val behavior = target as SideSheetBehavior<View>
                val v = behavior.p.get()
                // Nothing happens when get() returns null.
                if (v != null) {
                    behavior.z(v, arg, false)
                }
            }

            KIND_RESUME_ANIMATIONS -> {
                val view = target as LedAnimationsView
                view.p0( arg )

            }

            else -> {
                val controller = target as PlaybackCore
                val events = controller.events
                // An out-of-range arg fails at the renderer lookup, before the event is sent.
                val rendererType = (controller.renderers[arg].info as RendererInfo).trackType
                events.send(events.currentEventTime(), 1033, IndexedEvent(11))
            }
        }


    }
}
