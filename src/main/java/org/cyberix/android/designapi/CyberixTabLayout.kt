/*
 * Extends TabLayout with three looks picked by XML attributes or setters: default tabs with no
 * indicator, underline tabs with a bottom border line, and segment tabs with at most four tabs, a
 * rounded background and a sliding rounded highlight drawn in onDraw. After inflation, every tab
 * gets a custom view, and for segment tabs, tab selection is wired to animateIndicator. The
 * highlight bounds indicatorLeft and indicatorRight are set in four places: onLayout gives the
 * first placement, animateIndicator makes the 300 ms move, and updateIndicatorOffset follows a
 * drag. onDraw then paints those bounds. The mode flags must be set before tabs are added, because
 * each add method picks the tab view type from them.
 */
package org.cyberix.android.designapi

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.common.snackbar.AppUtils
import app.ui.widgets.DefaultTabView
import app.ui.widgets.StyleAttrs
import app.ui.widgets.TabItemView
import androidx.appcompat.widget.TooltipCompat
import com.google.android.material.tabs.TabLayout
import drawables.DrawableUtils
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import org.cyberix.android.app.smart_home_services.R

/**
 * Passes 0 as defStyleAttr, so TabLayout gets no default style from a theme attribute; only the
 * XML attributes apply.
 */
class CyberixTabLayout(context: Context, attrs: AttributeSet?) : TabLayout(context, attrs, 0) {

    private var isSegmentTab: Boolean = false
    /**
     * Defaults to true, and onDraw paints the border or segment highlight only when this is false.
     */
    private var isDefaultTab = true

    /**
     * Kept so that a new animation or a drag can cancel the running one; otherwise two sources
     * would keep overwriting the indicator bounds.
     */
    private var indicatorAnimator: ValueAnimator? = null

    /**
     * Left and right edges of the highlight in this view's coordinates; while both are 0, onLayout
     * treats the highlight as not yet placed.
     */
    internal var indicatorLeft: Float = 0f
    internal var indicatorRight: Float = 0f
    /**
     * Tab the last animateIndicator call moved toward; the post block in onFinishInflate reads it,
     * so before any selection it is 0.
     */
    private var targetTabIndex: Int = 0

    /**
     * Read from the attributes (default 24) and passed only to DefaultTabView.setIconSize.
     */
    private var iconWidth = 24
    private var iconHeight = 24

    private val accentPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        setColor(context.getColor(R.color.bg_accent))
    }
    private val selectedTabPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        setColor(context.getColor(R.color.bg_accent_disabled))
    }
    private val unselectedTabPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        setColor(context.getColor(R.color.transparent))
    }
    /**
     * Positions painted with an extra rounded fill over the highlight; the set drops duplicates
     * and keeps insertion order, so later positions paint over earlier ones, and positions with no
     * tab are skipped.
     */
    private val highlightedTabs = LinkedHashSet<Int>()
    private val segmentBackground: GradientDrawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(context.getColor(R.color.bg_accent_transparent_secondary))
        val radius = resources.getDimensionPixelSize(R.dimen.spacing_3x).toFloat()
        cornerRadius = radius
    }

    var distributeEvenly: Boolean = false

    init {
        var typedArray: TypedArray? = null
        try {
            typedArray = context.theme.obtainStyledAttributes(
                attrs,
                StyleAttrs.rippleAttrs, 0, 0
            )
            // Index 3 holds the icon width and index 2 the height, so the reads are not in index
            // order.
            this.isDefaultTab = typedArray.getBoolean(0, true)
            this.isSegmentTab = typedArray.getBoolean(1, false)
            this.iconWidth = typedArray.getInt(3, 24)
            this.iconHeight = typedArray.getInt(2, 24)
        } finally {
            typedArray?.recycle()
        }
        // Runs after the attributes are read, because isSegmentTab is only known at this point.
        if (isSegmentTab) {
            background = segmentBackground
        }
    }

    /**
     * Declared after init, so it is created after the attribute reads; it is only used by onDraw,
     * which runs after construction.
     */
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(R.color.border_secondary)
        strokeWidth = AppUtils.dpToPixels(1, context).toFloat()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (childCount == 0) return

        if (!isDefaultTab) {
            // Moves the line up by half the stroke, so the 1 dp stroke lies fully inside the view
            // instead of half below its bottom edge.
            val lineY = height - borderPaint.strokeWidth / 2
            if (!isSegmentTab) {
                // Adds scrollX to both ends so the line spans the visible width even when the tab
                // strip is scrolled.
                canvas.drawLine(
                    scrollX.toFloat(),
                    lineY,
                    scrollX + this.width.toFloat(),
                    lineY,
                    borderPaint
                )
            } else {
                // Resolved on every frame, which is why the allocation lint check is suppressed.
                val radius = resources.getDimensionPixelSize(R.dimen.spacing_2x).toFloat()
                val horizontalPadding = resources.getDimensionPixelSize(R.dimen.spacing_1x).toFloat()

                // The highlight is inset by spacing_1x on all four sides; for example, bounds
                // 0..200 on a 48 px tall view with a 4 px inset give a rectangle 4..196 by 4..44.
                canvas.drawRoundRect(
                    indicatorLeft + horizontalPadding,
                    horizontalPadding,
                    indicatorRight - horizontalPadding,
                    height - horizontalPadding,
                    radius,
                    radius,
                    accentPaint
                )

                highlightedTabs.forEach { position ->
                    val tab = getTabAt(position)
                    val tabView = tab?.view ?: return@forEach

                    val currentTab = tabView.tab
                    val tabPaint = if (currentTab != null) {
                        val tabLayout = currentTab.parent
                            ?: throw IllegalArgumentException("Tab not attached to a TabLayout")
                        // A selected position of -1 means nothing is selected, so every
                        // highlighted tab then gets the transparent paint.
                        if (tabLayout.selectedTabPosition != -1 && tabLayout.selectedTabPosition == currentTab.position) {
                            selectedTabPaint
                        } else {
                            unselectedTabPaint
                        }
                    } else {
                        unselectedTabPaint
                    }
                    canvas.drawRoundRect(
                        tabView.left + horizontalPadding,
                        horizontalPadding,
                        tabView.right - horizontalPadding,
                        height - horizontalPadding,
                        radius,
                        radius,
                        tabPaint
                    )
                }
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setTabRippleColorResource(R.color.transparent)

        // Throws if an inflated segment layout declares more than four tabs.
        checkTabCount()

        if (isSegmentTab) {
            // Moves the segment indicator onto the current tab once the view is laid out.
            post {
                val tab = getTabAt(targetTabIndex)
                val tabView = tab?.view ?: return@post
                // Setting the bounds to the target tab first makes the animation's start and end
                // equal, so the highlight appears in place instead of sliding in from 0.
                indicatorLeft = tabView.left.toFloat()
                indicatorRight = tabView.right.toFloat()
                animateIndicator(tabView, targetTabIndex)
            }
            // Only segment tabs animate on selection; reselecting a tab leaves the highlight where
            // it is.
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    animateIndicator(tab.view, tab.position)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }
            })
        }

        setInlineLabel(true)
        if (isDefaultTab) {
            // Default tabs get a transparent indicator, while the other modes show a coloured
            // selection underline.
            setSelectedTabIndicator(R.color.transparent)
        } else {
            setSelectedTabIndicatorColor(context.getColor(R.color.underline_tab_selector_color))
        }

        // Builds a replacement view for each inflated tab from its text and icon; tabs added later
        // by the add methods build their own views.
        for (i in 0 until tabCount) {
            val tab = getTabAt(i) ?: continue
            val tabText = tab.text
            val tabIcon = tab.icon

            val tabView = if (isDefaultTab) {
                DefaultTabView(context).also {
                    it.setDefaultBackground(isDefaultTab)
                    tabIcon?.let(it::setIcon)
                    it.setIconSize(iconWidth, iconHeight)
                    tabText?.let { text -> it.setText(text.toString()) }
                }
            } else {
                TabItemView(context).also {
                    it.setBackground(isSegmentTab)
                    tabIcon?.let(it::setIcon)
                    tabText?.let { text ->
                        it.setText(text.toString())
                    }
                    if (isSegmentTab) {
                        val textTabStates = it.context.getColorStateList(R.color.segment_text_color)
                        it.setTextColorStateList(textTabStates)
                    }
                }
            }

            // Underline tabs fill their cell, while the other modes keep the view's own layout
            // parameters.
            if (!isSegmentTab && !isDefaultTab)
                tabView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            tab.customView = tabView
            // Clears the tooltip on the tab's own view, so long-pressing a tab shows no label.
            TooltipCompat.setTooltipText(tab.view, null)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Places the highlight on the selected tab at the first layout if neither an animation nor
        // a drag has set it yet.
        if (isSegmentTab
            && childCount != 0
            && (indicatorLeft == 0f && indicatorRight == 0f)
        ) {
            val tab = getTabAt(selectedTabPosition)
            val tabView = tab?.view
            if (tabView != null) {
                indicatorLeft = tabView.left.toFloat()
                indicatorRight = tabView.right.toFloat()
                invalidate()
            }
        }

        if (!distributeEvenly || tabMode != TabLayout.MODE_FIXED) return

        // Gives every tab an equal share of the width.
        (getChildAt(0) as? LinearLayout)?.also { vg ->
            vg.childCount.takeIf { 0 != it }?.also { count ->
                var currentLayoutLeft = 0
                // Integer division leaves the remainder unused; for example, a width of 1000 with
                // 3 tabs gives 333 each, with tab i laid out at 333*i..333*(i+1) and 1 px spare at
                // the right.
                val layoutWidth = (r - l) / count
                repeat(count) {
                    (vg.getChildAt(it) as ViewGroup).also { vgChildren ->
                        currentLayoutLeft += layoutWidth
                        // The third child of each tab view gets a width equal to the tab's share
                        // minus twice spacing_3x.
                        val layoutParams = vgChildren.getChildAt(2).layoutParams

                        layoutParams.width = layoutWidth - (
                            resources.getDimension(R.dimen.spacing_3x) * 2
                            ).toInt()

                        vgChildren.run {
                            // Places the tab view directly at its equal slice, overriding the
                            // position the superclass just gave it.
                            layout(currentLayoutLeft - layoutWidth, top, currentLayoutLeft, bottom)
                        }
                    }
                }
                vg.requestLayout()
                vg.invalidate()

                // Clamping turns -1 (no selection) into 0 and keeps the position inside the tab
                // range.
                val targetTabPosition = selectedTabPosition.coerceIn(0, count - 1)
                setScrollPosition(targetTabPosition, 0f, true, true)

                invalidate()
            }
        }
    }

    /**
     * Start bounds are captured at call time, and end bounds come from the tab's current layout;
     * for example, moving from 0..100 to 200..300 gives 100..200 at factor 0.5.
     */
    fun animateIndicator(tabView: View, targetTabIndex: Int) {
        val currentLeft = indicatorLeft
        val currentRight = indicatorRight
        val newTabLeft = tabView.left.toFloat()
        val newTabRight = tabView.right.toFloat()

        // Cancelling keeps the bounds where the old animation left them, so the new one starts
        // from that point without a jump.
        indicatorAnimator?.cancel()

        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            interpolator = FastOutSlowInInterpolator()
            addUpdateListener {
                val factor = it.animatedValue as Float
                indicatorLeft = currentLeft + (newTabLeft - currentLeft) * factor
                indicatorRight = currentRight + (newTabRight - currentRight) * factor
                invalidate()
            }
            duration = 300
        }
        animator.start()
        indicatorAnimator = animator
        // Stored after the animation starts, so the post block in onFinishInflate can use it.
        this.targetTabIndex = targetTabIndex
    }

    /**
     * Moves the highlight between a tab and the next one by the fraction offset; for example, tab
     * 0..100 and next tab 100..220 at offset 0.25 give 25..130. On the last tab there is no next
     * tab, so the differences are 0 and the highlight stays put.
     */
    fun updateIndicatorOffset(currentPosition: Int, offset: Float) {
        if (!isSegmentTab) return

        if (childCount == 0) return
        val fromTab = getTabAt(currentPosition)
        val fromTabView = fromTab?.view ?: return
        val toTab = getTabAt(currentPosition + 1)
        val toTabView = toTab?.view

        indicatorAnimator?.cancel()

        val leftWidth = fromTabView.left
        val rightWidth = fromTabView.right
        val leftDiff = ((toTabView?.left ?: fromTabView.left) - fromTabView.left) * offset
        val rightDiff = ((toTabView?.right ?: fromTabView.right) - fromTabView.right) * offset
        indicatorLeft = leftWidth + leftDiff
        indicatorRight = rightWidth + rightDiff
        invalidate()
    }

    /**
     * Tab views that already exist are not rebuilt; the new value affects onDraw and tabs added
     * later.
     */
    fun setIsDefaultTab(isDefaultTab: Boolean) {
        this.isDefaultTab = isDefaultTab
    }

    /**
     * Switching segment mode off does not remove a segment background that was already set.
     */
    fun setIsSegmentTab(isSegmentTab: Boolean) {
        this.isSegmentTab = isSegmentTab
        if (isSegmentTab) {
            setBackground(segmentBackground)
        }
    }

    /**
     * Does nothing unless segment mode is on; the first tab added becomes selected.
     */
    fun setSegmentIconAndAddTab(iconDrawable: Drawable?) {
        if (!isSegmentTab) return
        val tab = newTab().also { it.setIcon(iconDrawable) }
        val tabView = if (isDefaultTab) {
            DefaultTabView(context).apply {
                setIcon(iconDrawable)
                setDefaultBackground(isDefaultTab)
                setIconSize(
                    iconWidth,
                    iconHeight
                )
            }
        } else {
            TabItemView(context).apply {
                setIcon(iconDrawable)
                setBackground(isSegmentTab)
            }
        }
        tab.customView = tabView
        addTab(tab, tabCount == 0)
        // The count is checked after adding, so adding a fifth tab inserts it and then throws.
        checkTabCount()
    }

    fun setSegmentIconResourceAddTab(@DrawableRes iconRes: Int) {
        setSegmentIconAndAddTab(DrawableUtils.getDrawable(iconRes, context))
    }

    /**
     * Unlike the icon variant, this works in every mode; the view type follows isDefaultTab at
     * call time.
     */
    fun setTextAndAddTab(text: String) {
        val tab = newTab().also { it.setText(text) }
        val tabView = if (isDefaultTab) {
            DefaultTabView(context).apply {
                setText(text)
                setDefaultBackground(isDefaultTab)
                setIconSize(
                    iconWidth,
                    iconHeight
                )
            }
        } else {
            TabItemView(context).apply {
                setText(text)
                setBackground(isSegmentTab)
            }
        }
        tab.customView = tabView
        addTab(tab, tabCount == 0)
        checkTabCount()
    }

    /**
     * Only segment mode has a limit, which allows at most four tabs.
     */
    private fun checkTabCount() {
        if (isSegmentTab && tabCount > 4)
            throw IllegalArgumentException("Segment tab must be less then 5")
    }

    fun setTextAndAddTab(@StringRes stringRes: Int) {
        setTextAndAddTab(resources.getString(stringRes))
    }
}
