/*
 * The row of page bars above an opened story. setProgress(n) shows page n (1-based) as current:
 * the bars before it are full, its bar starts from empty and the bars after it are empty; n = 0
 * leaves no current bar (currentIndex -1). When the current bar fills, the listener's onComplete
 * runs, and the story moves on from there.
 */
package org.cyberix.android.feature.stories.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.stories.StoryProgressBar

class StoriesProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface StoriesListener {
        fun onNext()
        fun onPrev()
        fun onComplete()
    }

    val progressBars = ArrayList<StoryProgressBar>()
    var currentIndex = -1
        private set
    private var storyDuration = 0L
    private var listener: StoriesListener? = null

    init {
        orientation = HORIZONTAL
    }

    fun setStoriesCount(count: Int) {
        removeAllViews()
        progressBars.clear()
        currentIndex = -1
        val gap = (2 * resources.displayMetrics.density).toInt()
        for (i in 0 until count) {
            val bar = StoryProgressBar(context)
            bar.duration = storyDuration
            bar.onFinished = { if (progressBars.indexOf(bar) == currentIndex) listener?.onComplete() }
            val params = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            if (i > 0) params.marginStart = gap
            addView(bar, params)
            progressBars.add(bar)
        }
    }

    fun setStoryDuration(duration: Long) {
        storyDuration = duration
        for (bar in progressBars) bar.duration = duration
    }

    fun setStoriesListener(listener: StoriesListener) {
        this.listener = listener
    }

    fun setProgress(count: Int) {
        currentIndex = minOf(count, progressBars.size) - 1
        progressBars.forEachIndexed { index, bar ->
            when {
                index < currentIndex -> { bar.cancel(); bar.setFraction(1f) }
                index == currentIndex -> bar.start()
                else -> { bar.cancel(); bar.setFraction(0f) }
            }
        }
    }

    fun isPaused(): Boolean = progressBars.getOrNull(currentIndex)?.paused ?: false

    fun pause() {
        progressBars.getOrNull(currentIndex)?.pause()
    }

    fun resume() {
        val bar = progressBars.getOrNull(currentIndex) ?: return
        if (bar.started && bar.paused) {
            bar.paused = false
            bar.startTime = android.os.SystemClock.uptimeMillis() - bar.elapsedTime
            bar.scheduleUpdate()
        }
    }
}
