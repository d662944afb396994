/*
 * Packs deferred UI actions into one Runnable. The secondary constructors fix [kind] and place
 * their arguments into [first], [second] and [position], and run() casts them back. Kind 0 calls M
 * on a bottom sheet behavior with a view, 1 applies a typeface and style to a text view, 2 moves
 * the cameras screen's tab selection, and any other kind reports an error through a clock event's
 * callback.
 */
package app.ui.actions

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import app.clock.ClockEvent
import app.clock.DefaultCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.CamerasMainFragment
import org.cyberix.android.designapi.CyberixTabLayout

/** UI action selected by [kind], working on [first], [second] and [position]. */
class UiActionRunnable private constructor(val kind: Int, val first: Any?, val second: Any?, val position: Int) : Runnable {

    /**
     * The caller's kind must match the types passed in, because run() casts without checks and a
     * mismatch throws ClassCastException.
     */
    constructor(view: View, second: Any?, position: Int, kind: Int) : this(kind, view, second, position)
    constructor(host: ClockEvent, position: Int, text: CharSequence) : this(3, text, host, position)
    constructor(behavior: BottomSheetBehavior<*>, view: View, position: Int) : this(0, view, behavior, position)

    override fun run() {
        when (kind) {
            0 -> (second as BottomSheetBehavior<*>).M(first as View, position, false)
            1 -> (first as TextView).setTypeface(second as Typeface, position)
            2 -> {
                val fragment = second as CamerasMainFragment
                val tab = (fragment.binding.tabView as CyberixTabLayout).getTabAt(position)
                // Nothing happens when getTabAt returns null or the tab at position is already
                // selected. Otherwise selectTab is called first with null and then with the tab.
                if (tab != null && (fragment.binding.tabView as CyberixTabLayout).selectedTabPosition != position) {
                    (fragment.binding.tabView as CyberixTabLayout).selectTab(null, true)
                    (fragment.binding.tabView as CyberixTabLayout).selectTab(tab, true)
                }
            }
            else -> {
                val state = (second as ClockEvent).state
                // The callback is created lazily.
                if (state.callback == null) {
                    state.callback = DefaultCallback()
                }
                val callback = state.callback
                callback.onError(position, first as CharSequence)
            }
        }
    }
}
