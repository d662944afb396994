/*
 * Lays out color items in a six-column grid. On each exact-width measure it computes one square
 * cell size, capped at 52 dp, and spreads the leftover width evenly over the five gaps. The new
 * size goes into colorAdapter, and the gap goes into gridSpacingDecoration before the RecyclerView
 * measures.
 */
package org.cyberix.android.app.smart_home.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.scripts.ui.SpacingItemDecoration
import app.settings.AppSettings
import org.cyberix.android.app.smart_home.ui.activity.devices.ColorPickerAdapter
import kotlin.math.roundToInt

/**
 * Сетка цветов и режимов с фиксированным числом столбцов.
 */
class LedColorModesView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs, 0) {
    var colorAdapter: ColorPickerAdapter? = null
    var modeChangeListener: ((String) -> Unit)? = null
    var selectionCallback: ((Int) -> Unit)? = null
    var modeSelector: (() -> Unit)? = null

    val gridSpacingDecoration = SpacingItemDecoration(AppSettings.dpToPx(8), AppSettings.dpToPx(24), 1)
    var spanLookup: (() -> Unit)? = null
    var maxCellSize = AppSettings.dpToPx(52)

    // Which set of modes colorAdapter was built for (colour mode and temperature slider shown); a
    // device card rebuilds the adapter only when this changes.
    var modeKey: Any? = null

    init {
        // This column count must match the six cells and five gaps used in onMeasure.
        layoutManager = GridLayoutManager(context, 6)
        addItemDecoration(gridSpacingDecoration)
        itemAnimator = null
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The decorations are invalidated only when the width changes, not when only the height changes.
        if (w != oldw) {
            invalidateItemDecorations()
        }
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // Without an exact width the previous cell size and spacing stay in effect.
        if (MeasureSpec.getMode(widthSpec) != MeasureSpec.EXACTLY) {
            super.onMeasure(widthSpec, heightSpec)
            return
        }

        val totalWidth = MeasureSpec.getSize(widthSpec)

        // расчёт размера плитки: шесть колонок с пятью отступами по 8dp, не больше 52dp
        var cellSize = (totalWidth - AppSettings.dpToPx(8) * 5) / 6
        val maxSize = AppSettings.dpToPx(52)
        if (cellSize > maxSize) {
            cellSize = maxSize
        }
        if (cellSize < 0) {
            cellSize = 0
        }

        // maxCellSize starts at 52 dp, so a first pass that also yields 52 dp leaves the adapter
        // untouched; otherwise all existing items are rebound at the new size.
        if (maxCellSize != cellSize) {
            maxCellSize = cellSize
            colorAdapter?.let { adapter ->
                val oldItems = adapter.colors
                if (adapter.itemSize != cellSize) {
                    adapter.itemSize = cellSize
                    if (oldItems.size > 0) {
                        adapter.notifyItemRangeChanged(0, oldItems.size)
                    }
                }
            }
        }

        // равномерная подгонка отступов между колонками
        val edgeSpacing = ((totalWidth - maxCellSize * 6) / 5f).roundToInt()
        gridSpacingDecoration.secondarySpacing = edgeSpacing

        super.onMeasure(widthSpec, heightSpec)
    }
}
