/*
 * The two steps that setupSwipeBack hands to the swipe-back layout of a camera screen. Built from
 * the screen and its snapshotter, it gives the picture of the screen under the swiped one (none
 * when the swipe closes the activity). Built from the activity and the screen, it completes a
 * finished swipe: the activity closes without a transition when nothing is left behind it,
 * otherwise back goes to the previous destination.
 */
package app.swipe

import androidx.appcompat.app.AppCompatActivity
import app.common.screen.SwipeBackHost
import app.common.screen.ViewSnapshotter

class SwipeBackAction private constructor(
    private val first: Any,
    private val second: Any,
    private val completes: Boolean,
) : () -> Any? {

    constructor(host: SwipeBackHost, snapshotter: ViewSnapshotter) : this(host, snapshotter, false)

    constructor(activity: AppCompatActivity, host: SwipeBackHost) : this(activity, host, true)

    override fun invoke(): Any? {
        if (!completes) {
            val host = first as SwipeBackHost
            return if (host.swipeBackWillFinish()) null else (second as ViewSnapshotter).snapshot
        }
        val activity = first as AppCompatActivity
        if ((second as SwipeBackHost).swipeBackWillFinish()) {
            activity.finish()
            @Suppress("DEPRECATION")
            activity.overridePendingTransition(0, 0)
        } else {
            activity.onBackPressedDispatcher.onBackPressed()
        }
        return null
    }
}
