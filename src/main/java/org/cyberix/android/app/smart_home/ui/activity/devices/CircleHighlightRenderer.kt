/*
 * Draws each highlighted entry as a filled circle in a given color, after drawHighlightLines has
 * drawn. For every highlight whose data set exists and has highlighting enabled, it reads the point
 * from the set's axis transformer, stores its x and y with high.setDraw, then draws.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.graphics.Canvas
import android.graphics.Paint
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.utils.MPPointD
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler

class CircleHighlightRenderer(
    chart: LineDataProvider,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler,
    color: Int
) : LineChartRenderer(chart, animator, viewPortHandler) {

    val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        // this.color is the Paint's own property; the bare color is the constructor argument.
        this.color = color
    }
    val radius = Utils.convertDpToPixel(6f)

    override fun drawHighlighted(c: Canvas, indices: Array<Highlight>) {
        val lineData = mChart.lineData ?: return

        for (high in indices) {
            val set = lineData.getDataSetByIndex(high.dataSetIndex)

            if (set != null && set.isHighlightEnabled) {
                val pt = (mChart as BarLineChartBase).getTransformer(set.axisDependency)
                    .getPixelForValues(high.x, high.y)

                val x = pt.x.toFloat()
                val y = pt.y.toFloat()
                // x and y are copied out before pt is recycled.
                MPPointD.recycleInstance(pt)

                high.setDraw(x, y)

                drawHighlightLines(c, x, y, set)
                c.drawCircle(x, y, radius, fillPaint)
            }
        }
    }
}
