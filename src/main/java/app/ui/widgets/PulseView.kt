/*
 * The circle that CyberixPulseLayout animates: drawn at the view's centre with the layout's paint
 * and the current radius, which the layout's animator sets through the "radius" property.
 */
package app.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.view.View
import org.cyberix.android.designapi.CyberixPulseLayout

class PulseView(private val layout: CyberixPulseLayout, context: Context) : View(context) {

    var radius: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawCircle(width / 2f, height / 2f, radius, layout.paint)
    }
}
