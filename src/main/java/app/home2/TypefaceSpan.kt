/*
 * Applies one fixed Typeface to text both when drawing and when measuring, so measured widths
 * match the drawn font.
 */
package app.home2

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class TypefaceSpan(val typeface: Typeface) : MetricAffectingSpan() {
    final override fun updateDrawState(tp: TextPaint) {
        tp.typeface = typeface
    }

    final override fun updateMeasureState(tp: TextPaint) {
        tp.typeface = typeface
    }
}
