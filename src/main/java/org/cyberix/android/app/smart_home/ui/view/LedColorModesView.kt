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
import callbacks.ModeChangeListener
import decoration.GridSpacingItemDecoration
import dimens.AppSettings
import layout.SpanLookup
import org.cyberix.android.app.smart_home.ui.activity.devices.ColorPickerAdapter
import recycler.SelectionCallback
import selection.ModeSelector
import kotlin.math.roundToInt

/**
 * Сетка цветов и режимов с фиксированным числом столбцов.
 */
class LedColorModesView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs, 0) {
    var colorAdapter: ColorPickerAdapter? = null
    var modeChangeListener: ModeChangeListener? = null
    var selectionCallback: SelectionCallback? = null
    var modeSelector: ModeSelector? = null

    val gridSpacingDecoration = GridSpacingItemDecoration(AppSettings.dp(8), AppSettings.dp(24), 1)
    var spanLookup: SpanLookup? = null
    var maxCellSize = AppSettings.dp(52)

    init {
        // This column count must match the six cells and five gaps used in onMeasure.
        layoutManager = GridLayoutManager(context, 6)
        addItemDecoration(gridSpacingDecoration)
        itemAnimator = null
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // S runs only when the width changes, not when only the height changes.
        if (w != oldw) {
            S()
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
        var cellSize = (totalWidth - AppSettings.dp(8) * 5) / 6
        val maxSize = AppSettings.dp(52)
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
                val oldItems = adapter.data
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
        gridSpacingDecoration.edgeSpacing = edgeSpacing

        super.onMeasure(widthSpec, heightSpec)
    }
}
