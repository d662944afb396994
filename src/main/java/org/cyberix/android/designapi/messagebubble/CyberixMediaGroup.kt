/*
 * Arranges the first `count` views of `cells` into a collage whose size follows the available
 * width. onMeasure stores the inner width in the private `width` field, picks a total height from
 * `count` and `ratio` and measures each cell exactly. onLayout then reuses that stored width to
 * build one rectangle per cell and offsets it by the padding. Measurement must come before layout,
 * and `cells` must hold at least `count` views.
 */
package org.cyberix.android.designapi.messagebubble

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup
import app.chat.message.MediaMessageView
import app.chat.message.Paddings
import org.cyberix.android.app.smart_home_services.R

/**
 * Collage grid of media tiles:
 *
 *  - 1 item: full width, height `W * ratio`, or `W * 1.5` when no ratio is set.
 *  - 2 items: two halves side by side, height `W * 0.5`.
 *  - 3 items: two stacked tiles on the left, one full-height tile on the right.
 *  - 4 items: 2×2 grid.
 *  - 5–8 items: three rows of halves and thirds.
 */
class CyberixMediaGroup(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs, 0) {

    /**
     * Index order matches tile order: cell i gets the i-th rectangle built in onLayout.
     */
    val cells = ArrayList<MediaMessageView>()

    /** Corner settings of the tiles, keyed by the number of items. */
    val tiles: Map<Int, Array<Paddings>> = mapOf(
        1 to arrayOf(Paddings(10, 10, 10, 10)),
        2 to arrayOf(Paddings(10), Paddings(5)),
        3 to arrayOf(Paddings(14), Paddings(5), Paddings(11)),
        4 to arrayOf(Paddings(14), Paddings(13), Paddings(11), Paddings(7)),
        5 to arrayOf(Paddings(12), Paddings(15), Paddings(15), Paddings(11), Paddings(7)),
        6 to arrayOf(Paddings(12), Paddings(15), Paddings(15), Paddings(11), Paddings(11), Paddings(7)),
        7 to arrayOf(
            Paddings(14), Paddings(13), Paddings(15), Paddings(15), Paddings(15), Paddings(11), Paddings(7)
        ),
        8 to arrayOf(
            Paddings(14), Paddings(15), Paddings(13), Paddings(15),
            Paddings(15), Paddings(11), Paddings(15), Paddings(7)
        ),
    )

    /**
     * At 0 the group measures to 0×0 and lays out nothing.
     */
    var count: Int = 0

    /**
     * Height-to-width factor used only when `count` is 1; 0 means the 1.5 default.
     */
    var ratio: Float = 0.0f

    /** The message bubble's names for the tiles, their count, the single-item ratio and the corner table */
    val itemViews: ArrayList<MediaMessageView> get() = cells
    var itemCount: Int
        get() = count
        set(value) { count = value }
    var aspectRatio: Float
        get() = ratio
        set(value) { ratio = value }
    val cornersByCount: Map<Int, Array<Paddings>> get() = tiles

    /** Width the bubble gave the grid on its last bind, compared on the next bind to skip a relayout */
    var itemWidth: Int = 0

    /**
     * Inner width (outer minus horizontal padding) saved by onMeasure for onLayout.
     */
    private var width: Int = 0

    init {
        // The same dimension serves as both padding and inter-tile spacing.
        val pad = resources.getDimensionPixelSize(R.dimen.spacing_0_5x)
        this.setPadding(pad, pad, pad, pad)
    }

    /** Inter-tile spacing in px. */
    private val spacing: Int by lazy { resources.getDimensionPixelSize(R.dimen.spacing_0_5x) }

    /** Cell widths of each of the three rows for 5–8 items. */
    private fun cellRows(count: Int, w: Int, s: Int): Array<IntArray> {
        // Integer division can leave pixels unused, e.g. w=301, s=6 gives half=147 and rows of
        // 147+6+147=300.
        val cell3 = (w - 2 * s) / 3
        val half = (w - s) / 2
        return when (count) {
            // The row widths add up to the tile count: 5 = 1+2+2, 6 = 1+3+2, 7 = 2+3+2, 8 = 3+2+3.
            // Any other count gives no rows.
            5 -> arrayOf(intArrayOf(w), intArrayOf(half, half), intArrayOf(half, half))
            6 -> arrayOf(intArrayOf(w), intArrayOf(cell3, cell3, cell3), intArrayOf(half, half))
            7 -> arrayOf(intArrayOf(half, half), intArrayOf(cell3, cell3, cell3), intArrayOf(half, half))
            8 -> arrayOf(intArrayOf(cell3, cell3, cell3), intArrayOf(half, half), intArrayOf(cell3, cell3, cell3))
            else -> Array<IntArray>(0) { IntArray(0) }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (count == 0) {
            return
        }
        val padL = paddingLeft
        val padT = paddingTop
        val w = width
        // Tile height comes from the real bounds given to onLayout, not from the height worked out
        // in onMeasure.
        val tileH = b - t - paddingBottom - padT
        val count = this.count
        val s = spacing

        val rects = mutableListOf<Rect>()
        when (count) {
            1 -> rects += Rect(0, 0, w, tileH)
            2 -> {
                val half = (w - s) / 2
                rects += Rect(0, 0, half, tileH)
                rects += Rect(half + s, 0, w, tileH)
            }
            // Index 0 is the top-left tile, index 1 the full-height right tile and index 2 the
            // bottom-left tile.
            3 -> {
                val half = (w - s) / 2
                val secondH = (tileH - s) / 2
                rects += Rect(0, 0, half, secondH)
                rects += Rect(half + s, 0, w, tileH)
                rects += Rect(0, secondH + s, half, tileH)
            }
            4 -> {
                val half = (w - s) / 2
                val rowH = (tileH - s) / 2
                rects += Rect(0, 0, half, rowH)
                rects += Rect(half + s, 0, w, rowH)
                rects += Rect(0, rowH + s, half, tileH)
                rects += Rect(half + s, rowH + s, w, tileH)
            }
            in 5..8 -> {
                // Example: tileH=450 and s=6 give rowH=(450-12)/3=146 and row tops 0, 152 and 304.
                val rowH = (tileH - 2 * s) / 3
                val rowTops = List(3) { it * (rowH + s) }
                val cols = cellRows(count, w, s)
                cols.forEachIndexed{ row, rowCells ->
                    var x = 0
                    rowCells.forEach { cw ->
                        rects += Rect(x, rowTops[row], x + cw, rowTops[row] + rowH)
                        // Each next cell starts after this cell's width plus one spacing.
                        x += cw + s
                    }
                }
            }
        }

        // Rectangles are relative to the content box, so padding is added to place them in this
        // view.
        for (i in 0 until count) {
            val rect = rects[i]
            cells[i].layout(
                padL + rect.left,
                padT + rect.top,
                padL + rect.right,
                padT + rect.bottom,
            )
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (count == 0) {
            setMeasuredDimension(0, 0)
            return
        }
        // Only the size is used, whatever the spec mode, so the group takes the full offered
        // width.
        val outerW = MeasureSpec.getSize(widthMeasureSpec)
        val w = outerW - paddingLeft - paddingRight
        this.width = w
        val height =
            when (count) {
                1 -> {
                    // Example: w=300 with ratio 0 gives 450; with ratio 0.75 it gives 225.
                    if (ratio != 0f) w * ratio else w * 1.5f
                }
                2 -> w * 0.5f
                // Three or four tiles fill a square area.
                3, 4 -> w * 1.0f
                else -> w * 1.5f
            }.toInt()

        for (i in 0 until count) {
            val cell = when (count) {
                1 -> Pair(w, height)
                // Each child gets an exact size that follows the rectangle onLayout computes for
                // it.
                2 -> Pair((w - spacing) / 2, height)
                3 -> {
                    val half = (w - spacing) / 2
                    val secondH = (height - spacing) / 2
                    when (i) {
                        0 -> Pair(half, secondH)
                        // The right tile of the three-item layout spans the full height.
                        1 -> Pair(half, height)
                        2 -> Pair(half, secondH)
                        else -> Pair(0, 0)
                    }
                }
                4 -> {
                    Pair((w - spacing) / 2,(height - spacing) / 2)
                }
                in 5..8 -> {
                    val rowH = (height - 2 * spacing) / 3
                    // Flattening row by row gives the same order as the rectangles in onLayout, so
                    // index i picks the width of cell i.
                    val widths = cellRows(count, w, spacing).flatMap { row -> row.asList() }
                    val cellW = widths.getOrNull(i)
                    if (cellW != null) Pair(cellW, rowH) else Pair(0, 0)
                }
                else -> Pair(0, 0)
            }
            cells[i].measure(
                MeasureSpec.makeMeasureSpec(cell.first, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(cell.second, MeasureSpec.EXACTLY),
            )
        }

        // Reported height is the content height plus vertical padding; the width is the full
        // offered size.
        setMeasuredDimension(outerW, paddingTop + height + paddingBottom)

    }
}
