/*
 * Page indicator: one dot per page in a row, the current page's dot in the brand colour. While the
 * pager scrolls, the highlight slides from the current dot towards the next by the scroll offset.
 * attachToPager registers a CarouselPageListener on the pager, so the dots follow its pages.
 */
package org.cyberix.android.designapi.carousel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import carousel.binding.CarouselPagerHost
import carousel.binding.CarouselPageListener
import kotlin.jvm.internal.Ref
import org.cyberix.android.app.smart_home_services.R

class CyberixCarousel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val dotSize = resources.displayMetrics.density * 8f
    private val dotGap = resources.displayMetrics.density * 8f
    private val inactivePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.icon_disabled)
    }
    private val activePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.icon_brand)
    }

    private var dotCount = 0
    private var currentPosition = 0
    private var scrollOffset = 0f

    fun setPageCount(count: Int) = setDotCount(count)

    fun setDotCount(count: Int) {
        dotCount = count.coerceAtLeast(0)
        currentPosition = currentPosition.coerceIn(0, (dotCount - 1).coerceAtLeast(0))
        requestLayout()
        invalidate()
    }

    fun setCurrentPosition(position: Int) {
        currentPosition = position
        scrollOffset = 0f
        invalidate()
    }

    fun setScrollOffset(position: Int, offset: Float) {
        currentPosition = position
        scrollOffset = offset
        invalidate()
    }

    /**
     * Shows one dot per page of pager and keeps the highlight on its current page; host gives the
     * listener the pager's adapter and the pager itself when a page is selected.
     */
    fun attachToPager(pager: ViewPager, host: CarouselPagerHost) {
        host.pager = pager
        val idle = Ref.BooleanRef().apply { element = true }
        val listener = CarouselPageListener(host, this, idle)
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) =
                listener.onPageScrolled(position, positionOffset)

            override fun onPageSelected(position: Int) = listener.onPageSelected(position)

            override fun onPageScrollStateChanged(state: Int) = listener.onScrollStateChanged(state)
        })
        pager.adapter?.let { setDotCount(it.count) }
        setCurrentPosition(pager.currentItem)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = if (dotCount == 0) 0f else dotCount * dotSize + (dotCount - 1) * dotGap
        setMeasuredDimension(
            resolveSize((width + paddingLeft + paddingRight).toInt(), widthMeasureSpec),
            resolveSize((dotSize + paddingTop + paddingBottom).toInt(), heightMeasureSpec),
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (dotCount == 0) return
        val radius = dotSize / 2f
        val centerY = paddingTop + radius
        val step = dotSize + dotGap
        for (i in 0 until dotCount) {
            canvas.drawCircle(paddingLeft + radius + i * step, centerY, radius, inactivePaint)
        }
        val activeX = paddingLeft + radius + (currentPosition + scrollOffset) * step
        canvas.drawCircle(activeX, centerY, radius, activePaint)
    }
}
