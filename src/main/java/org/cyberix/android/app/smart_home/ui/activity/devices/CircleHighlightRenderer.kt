/*
 * Draws each highlighted entry as a filled circle in a given color, after D has drawn. For every
 * highlight whose data set exists and has e set, it reads the point from g(set.d).b, stores its x
 * and y into high.g and high.h, then draws.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.graphics.Canvas
import android.graphics.Paint

class CircleHighlightRenderer(
    chart: e7.c_2,
    animator: y6.a_2,
    viewPortHandler: i7.g_2,
    color: Int
) : h7.g_2(chart, animator, viewPortHandler) {

    val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        // this.color is the Paint's own property; the bare color is the constructor argument.
        this.color = color
    }
    val radius = i7.f_2.c(6f)

    override fun z(c: Canvas, indices: Array<d7.b_2>) {
        val lineData = i.lineData ?: return

        for (high in indices) {
            val set = lineData.b(high.e) as b7.h?

            if (set != null && set.e) {
                val pt = (i as z6.b_2).g(set.d)
                    .b(high.a, high.b)

                val x = pt.b.toFloat()
                val y = pt.c.toFloat()
                // x and y are copied out before pt goes to i7.b_2.c.
                i7.b_2.c(pt)

                high.g = x
                high.h = y

                D(c, x, y, set)
                c.drawCircle(x, y, radius, fillPaint)
            }
        }
    }
}
