/*
 * Serves as a no-argument callback for LedColorModesView, with kind choosing the action. Kind 0
 * turns the adapter's selected temperature position into a bar value and passes it as a string to
 * modeChangeListener. Kind 1 parses the selected color entry and passes it to selectionCallback.
 * Any other kind runs spanLookup. Each branch does nothing when its listener is null, and invoke
 * always returns Unit.
 */
package app.common.ui

import android.graphics.Color
import org.cyberix.android.app.smart_home.ui.activity.devices.ColorPickerAdapter
import org.cyberix.android.app.smart_home.ui.activity.devices.computeBarPosition
import org.cyberix.android.app.smart_home.ui.view.LedColorModesView

class LedColorModesCallbacks(
    private val view: LedColorModesView,
    private val kind: Int,
) : Function0<Any> {
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val channel = view.modeChangeListener
                if (channel != null) {
                    val adapter = view.colorAdapter!!
                    val position = adapter.selectedIndex
                    // Only positions inside the temperature block, 0 to temperatureCount - 1, go
                    // through computeBarPosition; no selection (-1) or a color entry falls back to
                    // 0.
                    val value = if (position > -1 && position < adapter.temperatureCount) {
                        computeBarPosition(
                            position,
                            adapter.temperatureCount,
                            adapter.spacing,
                            adapter.columns
                        )
                    } else {
                        0
                    }
                    channel.invoke(value.toString())
                }
            }
            1 -> {
                val colorListener = view.selectionCallback
                if (colorListener != null) {
                    val adapter = view.colorAdapter!!
                    var color = ColorPickerAdapter.fallbackColor.value
                    val position = adapter.selectedIndex
                    if (position > -1) {
                        // Color entries follow the temperature entries in the adapter
                        val hex = adapter.colors[position - adapter.temperatureCount]
                        // A hex string that Color.parseColor rejects yields defaultColor, the same
                        // color used when nothing is selected.
                        color = try {
                            Color.parseColor(hex)
                        } catch (e: Exception) {
                            ColorPickerAdapter.fallbackColor.value
                        }
                    }
                    colorListener.invoke(color)
                }
            }
            else -> view.spanLookup?.invoke()
        }
        return Unit
    }
}
