/*
 * Reacts to a view's next layout pass in one of two ways, chosen by kind. With kind 0 the target
 * is a TextView and the callback is wrapped in a Command, which runs at once or is parked on the
 * view's pending-runnable tag and posted a second later while animation tags show work in flight.
 * With any other kind the target is a TabLayoutMediator and the callback a MultiListener, and
 * nothing happens until the view is attached. Each branch removes the listener before acting, so
 * an instance does its work at most once.
 */
package app.ui

import android.view.View
import android.widget.TextView
import app.command.Command
import app.dispatch2.DispatchRunnable
import app.dispatch5.TaskDispatcher
import app.splash.SplashCheck
import app.tabs.TabLayoutMediator
import app.ui2.MultiListener
import org.cyberix.android.app.smart_home.ui.activity.StartAppFlagProvider
import org.cyberix.android.app.smart_home_services.R

/**
 * target and callback are untyped and each branch casts them, so pairing them wrongly with kind
 * fails with ClassCastException on the first layout.
 */
class ViewLayoutListener2(
    val target: Any,
    val kind: Int,
    val callback: Any,
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        when (kind) {
            0 -> run {
                v.removeOnLayoutChangeListener(this)
                val textView = target as TextView
                val isRunning = textView.getTag(R.id.core_ui_tag_view_animation_running) == true
                // Both flags are read before the old runnable is cancelled, so a runnable that was
                // still pending delays the new one even though it is removed.
                val hasPending = textView.getTag(R.id.core_ui_tag_view_animation_pending_runnable) != null

                (textView.getTag(R.id.core_ui_tag_view_animation_pending_runnable) as? Runnable)
                    ?.let { pendingRunnable ->
                        textView.removeCallbacks(pendingRunnable)
                        textView.setTag(R.id.core_ui_tag_view_animation_pending_runnable, null)
                    }

                val runnable = Command(textView, 3, callback as DispatchRunnable)
                // Delay the update while an animation is running or already pending.
                if (isRunning || hasPending) {
                    // Storing the new runnable in the tag lets the next layout pass find and
                    // cancel it before it fires.
                    textView.setTag(R.id.core_ui_tag_view_animation_pending_runnable, runnable)
                    textView.postDelayed(runnable, 1_000L)
                } else {
                    runnable.run()
                }
            }
            else -> run {
                val r = callback as MultiListener
                val tabLayoutMediator = target as TabLayoutMediator
                if (v.isAttachedToWindow) {
                    v.removeOnLayoutChangeListener(this)
                    // A start flag is consumed at most once: it is cleared before posting, so
                    // later passes find null and post nothing.
                    if ((tabLayoutMediator.splashCheck as SplashCheck).isReady()) {
                        (tabLayoutMediator.pendingStartFlag as StartAppFlagProvider?)?.let { startAppFlagProvider ->
                            tabLayoutMediator.pendingStartFlag = null
                            r.container.postOnAnimation(TaskDispatcher(r, 7, startAppFlagProvider))
                        }
                    } else {
                        // When the splash check is not yet ready, the listener is stored on the mediator
                        // instead of being run.
                        tabLayoutMediator.pendingListener = r
                    }
                }
            }
        }
    }
}
