/*
 * Pre-draw listener that applies one of four layout adjustments chosen by kind: it corrects a chat
 * message list's scroll offset, excludes system gestures over shown views along the host's left
 * edge, narrows a title's maximum width to its longest line, or refreshes a script block list's
 * clip bounds. target is cast according to kind, so a mismatched pair throws ClassCastException.
 * Every branch returns true, so drawing is never cancelled.
 */
package app.chat

import android.view.View
import android.view.ViewTreeObserver
import app.camera.settings.BaseCameraFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptBlockRecyclerView
import org.cyberix.android.app.smart_home.ui.view.CyberixDeviceDetailsDescription
import kotlin.math.ceil

@Suppress("MagicNumber")
class PreDrawAction(
    val kind: Int,
    val target: Any,
) : ViewTreeObserver.OnPreDrawListener {

    /**
     * This constructor ignores owner and selects the gesture-exclusion branch for the given view.
     */
    constructor(owner: BaseCameraFragment, view: View) : this(1, view)

    override fun onPreDraw(): Boolean {
        when (kind) {
            0 -> {
                val adapter = target as ChatMessageAdapter
                val recyclerView = adapter.recyclerView
                if (!adapter.autoscroll || adapter.unreadCounter != 0
                    || recyclerView == null || adapter.displayMessages.size <= 0) return true

                when (val offset = adapter.getFirstItemOffset()) {
                    null -> {
                        if (adapter.isNeedScrollToBottomOnLayout) recyclerView.scrollToPosition(0)
                    }
                    else -> {
                        // A non-null offset clears isNeedScrollToBottomOnLayout and scrolls by that amount, and
                        // an offset of zero needs no scroll.
                        adapter.isNeedScrollToBottomOnLayout = false
                        if (offset != 0) recyclerView.scrollBy(0, offset)
                    }
                }
            }
            1 -> {
                // Исключаем системные жесты над видимыми ползунками экрана:
                // полоса у левого края, высота каждой не больше доли от общего лимита.
                val host = target as View
                val origin = IntArray(2).also(host::getLocationOnScreen)
                // The band width is 60 dp in pixels, for example 150 px at density 2.5, and it is
                // capped at the host width further down.
                val union = (HORIZONTAL_BAND_MAX * host.resources.displayMetrics.density).toInt()
                val pad = (SLIDER_BAND_PAD * host.resources.displayMetrics.density).toInt()
                val bands = BaseCameraFragment.collectViews(host)
                    .filter(View::isShown)
                    .mapNotNull { slider ->
                        android.graphics.Rect()
                            .takeIf(slider::getGlobalVisibleRect)
                    }
                val matrixHeight = (MATRIX_HEIGHT_DP * host.resources.displayMetrics.density).toInt()
                // The 200 dp total is split evenly across the bands, and the divisor is at least 1
                // so an empty list cannot divide by zero. For example, 500 px over 4 bands gives
                // 125 px each.
                val fairShare = matrixHeight / maxOf(bands.size, 1)
                host.systemGestureExclusionRects.let { prev ->
                    val next = bands.map { band ->
                        val cy = band.centerY() - origin[1]
                        // Each band is the slider height plus 16 dp of padding on each side,
                        // capped at the fair share. For example, 40 px padding and a 30 px height
                        // give 110 px, which stays under 125 px, so half is 55 px.
                        val half = minOf(fairShare, pad * 2 + band.height()) / 2
                        android.graphics.Rect(
                            0,
                            (cy - half).coerceIn(0, host.height),
                            minOf(union, host.width),
                            (cy + half).coerceIn(0, host.height),
                        )
                    }.filterNot(android.graphics.Rect::isEmpty)
                    // Rects clipped to nothing by the host bounds are dropped, and the list is
                    // reassigned only when it differs, so an unchanged layout does not set it
                    // again on every frame.
                    if (prev != next) host.systemGestureExclusionRects = next
                }
            }
            2 -> {
                // Ограничиваем ширину заголовка шириной самой длинной строки.
                val label = (target as CyberixDeviceDetailsDescription).binding.d as android.widget.TextView
                // With no layout yet, or with no lines, there is nothing to measure, and the draw
                // goes ahead unchanged.
                val laidOut = label.layout ?: return true
                val lines = laidOut.lineCount
                if (lines == 0) return true
                val textWidth = (0 until lines).maxOf(laidOut::getLineWidth)
                if (textWidth <= 0f) return true
                // The widest line is rounded up and the horizontal padding added. For example, a
                // 120.3 px line with 8 px of padding on each side gives 137 px.
                val measured = ceil(textWidth).toInt() +
                    label.totalPaddingLeft + label.totalPaddingRight
                // The value is written only when it changes, because setting maxWidth requests a
                // new layout each time.
                if (label.maxWidth != measured) label.maxWidth = measured
            }
            else -> {
                // Any other kind treats target as a ScriptBlockRecyclerView.
                val rv = target as ScriptBlockRecyclerView
                rv.updateClipBounds()
            }
        }
        return true
    }

    private companion object {
        const val SLIDER_BAND_PAD = 16

        const val MATRIX_HEIGHT_DP = 200

        const val HORIZONTAL_BAND_MAX = 60
    }
}
