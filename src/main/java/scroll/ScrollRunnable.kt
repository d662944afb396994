/*
 * Scrolls the device card of DeviceDetailsActivity2 so that the bottom fragment slot (where the IR
 * device screens sit) comes to the top of the card, animated over the given duration. When
 * postToScrollView is set the animation is posted to the scroll view once more, so it starts after
 * the pending layout pass; onDone runs when the scroll ends.
 */
package scroll

import app.helpers.AppHelper
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceDetailsActivity2

class ScrollRunnable(
    private val postToScrollView: Boolean,
    private val activity: DeviceDetailsActivity2,
    private val duration: Long,
    private val onDone: (() -> Unit)?,
) : Runnable {

    override fun run() {
        val scrollView = activity.binding.cardContent
        val scroll = Runnable {
            AppHelper.animateScrollTo(scrollView, duration, activity.binding.fragmentBottomContainer.top, activity, onDone)
        }
        if (postToScrollView) scrollView.post(scroll) else scroll.run()
    }
}
