/*
 * A vertical wheel of text items: a list that snaps the item nearest to its middle row into place
 * and reports it as selected. Lists of more than three items repeat endlessly (see
 * MultiTypeAdapter's wheel type), so the wheel starts in the middle of the repeated run.
 * consumeTouch locks the wheel against user scrolling.
 */
package app.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MultiTypeAdapter
import app.common.snackbar.AppUtils

class WheelPickerView(context: Context, private val widthPx: Int) : RecyclerView(context) {

    /** Height of one row; three rows are visible, the middle one selected */
    val itemHeight: Int = AppUtils.dpToPixels(40, context)

    val itemsAdapter = MultiTypeAdapter(this)

    var onItemSelected: ((Int, CharSequence) -> Unit)? = null

    var consumeTouch: Boolean = false

    var selectedIndex: Int = 0
        private set

    private val layoutManager = LinearLayoutManager(context, VERTICAL, false)
    private val snapHelper = LinearSnapHelper()

    init {
        setLayoutManager(layoutManager)
        adapter = itemsAdapter
        overScrollMode = OVER_SCROLL_NEVER
        clipToPadding = false
        setPadding(0, itemHeight, 0, itemHeight)
        snapHelper.attachToRecyclerView(this)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_IDLE) updateSelection()
            }
        })
    }

    private val items: List<CharSequence>
        @Suppress("UNCHECKED_CAST")
        get() = itemsAdapter.data as List<CharSequence>

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(widthPx, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(itemHeight * 3, MeasureSpec.EXACTLY),
        )
    }

    /** Puts the item of this index in the middle row without animation and selects it */
    fun scrollToIndex(index: Int) {
        val size = items.size
        if (size == 0) return
        val repeated = itemsAdapter.itemCount > size
        val position = if (repeated) (itemsAdapter.itemCount / 2) / size * size + index else index
        layoutManager.scrollToPositionWithOffset(position, 0)
        selectedIndex = index
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean = if (consumeTouch) true else super.onTouchEvent(e)

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean = if (consumeTouch) true else super.onInterceptTouchEvent(e)

    private fun updateSelection() {
        val size = items.size
        val snapped = snapHelper.findSnapView(layoutManager) ?: return
        val position = getChildAdapterPosition(snapped)
        if (size == 0 || position == NO_POSITION) return
        selectedIndex = position % size
        onItemSelected?.invoke(selectedIndex, items[selectedIndex])
    }
}
