/*
 * Shows or hides one archive view as a Runnable: kind 0 targets the time ruler, and any other kind
 * targets the live timeline container.
 */
package app.camera3

import android.view.View
import panel.TimelinePanel
import binding.CameraArchiveBinding

class TimelineVisibilityRunnable(
    val holder: TimelinePanel,
    val hidden: Boolean,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            KIND_RULER -> {
                val binding = holder.binding
                // Hidden maps to GONE rather than INVISIBLE, so the view also gives up its layout
                // space.
                binding.timeRuleView.visibility = if (!hidden) View.VISIBLE else View.GONE
            }
            else -> {
                val binding = holder.binding
                binding.timelineLiveContainer.visibility = if (!hidden) View.VISIBLE else View.GONE
            }
        }
    }

    companion object {
        private const val KIND_RULER = 0
    }
}
