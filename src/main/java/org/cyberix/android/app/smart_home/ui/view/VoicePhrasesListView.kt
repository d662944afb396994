/*
 * Shows voice phrase strings in a RecyclerView that wraps its content and does not scroll, and
 * smooths height changes when the adapter's content changes. The adapter's expandCallback calls
 * prepareHeightChange, which pins the current height into a WrapContentHelper. It also records
 * values from the nearest NestedScrollView ancestor. collapseCallback then calls
 * startHeightAnimation, which posts the helper's animation or, if nothing was pinned, restores the
 * wrapped layout height. These two must run in that order, because the second relies on the
 * isAnimating flag set by the first.
 */
package org.cyberix.android.app.smart_home.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.common.ui.DividerItemDecoration
import app.common.ui.WrapContentHelper
import app.common.ui.VoicePhraseAdapter
import app.diff.ItemDiffCallback
import androidx.recyclerview.widget.AsyncDifferConfig

class VoicePhrasesListView(
    context : Context,
    attrs : AttributeSet?,
) : FrameLayout(context, attrs) {
    
    /**
     * With WRAP_CONTENT height and nested scrolling off, the list's full height drives this frame
     * and scrolling is left to an outer container; setIsNestedScrollingEnabled can turn it back
     * on.
     */
    private val recyclerView = RecyclerView(context, null).apply {
        layoutManager = LinearLayoutManager(context)
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        isNestedScrollingEnabled = false
    }
    
    private val adapter : VoicePhraseAdapter = VoicePhraseAdapter(AsyncDifferConfig.Builder(ItemDiffCallback()).build()).apply {
        items = emptyList()
        expandCallback = {
            prepareHeightChange(this@VoicePhrasesListView)
        }
        collapseCallback = {
            startHeightAnimation(this@VoicePhrasesListView)
        }
    }
    
    /**
     * Created on the first height change and bound to this view.
     */
    private val heightChangeAnimator by lazy { WrapContentHelper(this@VoicePhrasesListView) }
    
    init {
        recyclerView.adapter = adapter
        addView(recyclerView)
        // Without an item animator, item changes apply instantly and only the helper animates the
        // height.
        recyclerView.itemAnimator = null
        recyclerView.addItemDecoration(DividerItemDecoration(context))
        // Sample phrases are filled in only for the layout editor preview.
        if (isInEditMode) {
            adapter.items = listOf(
                "Кузя, включена ли лампочка?",
                "Кузя, включи свет в комнате Гостиная",
                "Кузя, выключи свет",
                "Кузя, сделай ярче",
                "Кузя, сделай тише",
                "Кузя, какая температура в спальне?",
                "Кузя, включи розетку у телевизора",
                "Кузя, поставь будильник на семь утра",
                "Кузя, закрой шторы в гостиной",
            )
            adapter.showingAll = false
            adapter.refreshItems(false)
        }
    }
    
    fun setIsNestedScrollingEnabled(on : Boolean) {
        recyclerView.isNestedScrollingEnabled = on
    }
    
    /**
     * Also clears showingAll before refreshing, so each new list starts from that state.
     */
    fun setItems(items : List<String>) {
        adapter.items = items
        adapter.showingAll = false
        adapter.refreshItems(false)
    }
    
    companion object {
        // Pins the current height and remembers the enclosing scroll state before the content changes
        private fun prepareHeightChange(binding : VoicePhrasesListView) {
            var target : NestedScrollView? = null
            val helper = binding.heightChangeAnimator
            val view = helper.view
            // Skips the animation when the view has not been laid out or has zero width, and
            // cancels any running animation first.
            var shouldAnimate = view.isLaidOut && view.width != 0
            if (shouldAnimate) {
                helper.animator?.cancel()
                helper.animator = null
                var v : View? = view
                // Walks up the parent chain to the nearest NestedScrollView and stops at the first
                // parent that is not a View, which is the window root.
                while (true) {
                    val parent = v?.parent
                    if (parent !is View) break
                    if (parent is NestedScrollView) {
                        target = parent
                        break
                    }
                    v = parent
                }
                // endHeight receives the scroll position and duration the scroll range. Example: a
                // 1500 px child in a 1000 px scroll view gives 500; an 800 px child gives 0 after
                // clamping.
                helper.startHeight = view.height
                helper.endHeight = target?.scrollY ?: 0
                val child = target?.getChildAt(0)
                helper.duration = if (target != null && child != null) {
                    val diff = child.height - target.height
                    if (diff < 0) 0 else diff
                } else {
                    0
                }
                // Only a positive starting height can be animated from.
                helper.isAnimating = helper.startHeight > 0
                shouldAnimate = helper.isAnimating
            } else {
                helper.isAnimating = false
            }
            if (!shouldAnimate) return
            // Fixes the height so the coming content change does not resize the view at once.
            view.layoutParams = view.layoutParams.apply { height = helper.startHeight }
            view.requestLayout()
        }
        
        fun startHeightAnimation(binding : VoicePhrasesListView) {
            val helper = binding.heightChangeAnimator
            val view = helper.view
            // Without a prepared state or a valid layout, the helper just restores the normal
            // height.
            if (!helper.isAnimating || !view.isLaidOut || view.width == 0) {
                helper.resetLayoutHeight()
                return
            }
            // Posted so the animation starts after the pending layout pass.
            view.post { helper.startAnimation() }
        }
    }
}
