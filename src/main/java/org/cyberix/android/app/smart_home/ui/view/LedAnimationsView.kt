/*
 * Sets up a RecyclerView as a single horizontal row with fixed spacing between items and no item
 * animations. It holds an adapter and a click listener that callers fill in.
 */
package org.cyberix.android.app.smart_home.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.AppSettings
import listeners.OnAnimationClickedListener
import org.cyberix.android.app.smart_home.ui.activity.devices.LedAnimationAdapter as LedAnimationsAdapter
import app.dispatch6.SpacingItemDecoration

/**
 * Горизонтальный список анимаций подсветки.
 */
class LedAnimationsView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs, 0) {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    var animationsAdapter: LedAnimationsAdapter? = null
    var onAnimationClickListener: OnAnimationClickedListener? = null

    init {
        layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false,
        )
        addItemDecoration(SpacingItemDecoration(AppSettings.toPixels(4, context), 1))
        // With no item animator, item changes appear at once without animating.
        itemAnimator = null
        clipToPadding = false
    }

    /**
     * Stores into the same property as assigning onAnimationClickListener directly.
     */
    fun setOnAnimationClicked(listener: OnAnimationClickedListener) {
        onAnimationClickListener = listener
    }

}
