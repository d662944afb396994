/*
 * A LinearLayout that places children in flowing rows instead of a single line. onMeasure computes
 * each child's position into a list of WrappingChildLayout records and sums the row heights.
 * onLayout only replays those stored positions, so it depends on a measure pass having run first,
 * and every child's params must be margin params.
 */
package org.cyberix.android.app.smart_home.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import app.common.ui.WrappingChildLayout

class WrappingLinearLayout(
    context : Context,
    attrs : AttributeSet?,
) : LinearLayout(context, attrs, 0) {
    
    /**
     * Rebuilt on every measure; gone children get 0,0 entries that onLayout skips.
     */
    private val children = mutableListOf<WrappingChildLayout>()
    
    /**
     * The given bounds are ignored; positions are already relative to this view.
     */
    override fun onLayout(changed : Boolean, l : Int, t : Int, r : Int, b : Int) {
        children.forEach {
            val child = it.view
            if (child.visibility == View.GONE) return@forEach
            val x = it.x
            val y = it.y
            child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
        }
    }
    
    // Lays children out left to right, starting a new line when the next child does not fit
    override fun onMeasure(widthMeasureSpec : Int, heightMeasureSpec : Int) {
        children.clear()
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val count = childCount
        var totalHeight = 0
        var lineHeight = 0
        var lineWidth = 0
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) {
                children.add(WrappingChildLayout(child, 0, 0))
                continue
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val childW = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childH = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // A row breaks only when it already holds something, so a child wider than maxWidth
            // sits alone and overflows. Example: maxWidth 300 with widths 120, 120, 120 puts the
            // third child at the start of a second row.
            if (lineWidth > 0 && lineWidth + childW > maxWidth) {
                totalHeight += lineHeight
                lineHeight = 0
                lineWidth = 0
            }
            children.add(WrappingChildLayout(child, paddingLeft + lineWidth + lp.leftMargin, paddingTop + totalHeight + lp.topMargin))
            lineWidth += childW
            lineHeight = maxOf(lineHeight, childH)
        }
        totalHeight += lineHeight
        // The width always takes the spec size, even under AT_MOST or UNSPECIFIED.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // resolveSize applies the EXACTLY or AT_MOST limits of the height spec to the content
        // height.
        val height = resolveSize(totalHeight + paddingBottom + paddingTop, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }
    
    init {
        orientation = HORIZONTAL
    }
    
    override fun generateDefaultLayoutParams() : LayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    
    /**
     * Only LinearLayout.LayoutParams pass, and they extend MarginLayoutParams, which keeps the
     * cast in onMeasure valid.
     */
    override fun checkLayoutParams(p : ViewGroup.LayoutParams?) : Boolean = p is LayoutParams
}
