/*
 * Measures its first child with no height limit but reports its own height from revealedHeight.
 * revealedHeight starts at 0, so the layout begins collapsed. The child is always laid out whole
 * from the top-left, and setRevealedHeight triggers a new measure.
 */
package org.cyberix.android.app.smart_home.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * Показывает первый дочерний элемент на заданную высоту без обрезки; -1 — на полную высоту элемента.
 */
class SlideRevealLayout(context: Context, attrs: AttributeSet?) :
    ViewGroup(context, attrs, 0) {

    internal var revealedHeight: Int = 0

    init {
        clipChildren = false
        clipToPadding = false
    }

    fun getRevealedHeight(): Int = revealedHeight

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val child = getChildAt(0) ?: return
        child.layout(0, 0, child.measuredWidth, child.measuredHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val child = getChildAt(0)

        child?.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))

        // Example: a 200 px child with revealedHeight 80 makes this layout 80 px tall. With -1 it
        // is 200 px, or 0 when there is no child.
        val height = if (revealedHeight == -1) child?.measuredHeight ?: 0 else revealedHeight

        // The width is the spec's size whatever its mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height)
    }

    fun setRevealedHeight(height: Int) {
        this.revealedHeight = height
        requestLayout()
    }

}
