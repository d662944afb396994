/*
 * Builds a horizontal row of four fixed-size dots. Each dot is a plain View with the inactive dot
 * drawable and a size and margin taken from dimension resources. showingCompletedPin always reads
 * false, and listener always reads null and ignores assignments.
 */
package org.cyberix.android.feature.auth.ui.pin

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import org.cyberix.android.app.smart_home_services.R
import zn.PinEventListener

internal class PinDotsView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    val showingCompletedPin: Boolean
        get() = false

    var listener: PinEventListener?
        get() = null
        set(value) {}

    init {
        orientation = HORIZONTAL

        val dotSize = resources.getDimension(R.dimen.feature_auth_pin_dot_diameter).toInt()
        val dotMargin = resources.getDimension(R.dimen.feature_auth_pin_dot_margin).toInt()

        repeat(4) {
            val view = View(context).apply {
                layoutParams = LinearLayout.LayoutParams(dotSize, dotSize).apply {
                    // Only the left and right margins are set, so neighbouring dots end up twice
                    // the margin apart.
                    setMargins(dotMargin, 0, dotMargin, 0)
                }

                setBackgroundResource(R.drawable.feature_auth_pin_dot_inactive)
            }

            addView(view)
        }
    }
}
