/*
 * The archive screen's vertical time ruler. Later times are drawn higher up; the cursor line sits
 * at cursorY, and scrollOffset is the ruler position (in pixels from the start of the bound day)
 * that lies under it. Archive ranges and event ranges are drawn as bars beside the hour ticks.
 * Scrolls, flings and double taps come in through TimelineGestureListener, pinches through a scale
 * detector; when a gesture ends the time under the cursor goes to onTimeChangedListener. While
 * playback ticks are enabled the cursor follows playback once a second, or the current time when
 * live.
 */
package org.cyberix.android.feature.camera.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Parcelable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.animation.DecelerateInterpolator
import app.camera3.TimeRange
import app.camera3.TimelineAnimatorListener
import app.camera3.TimelineGestureListener
import app.camera3.TimelineSavedState
import app.camera3.TouchState
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref

class TimelineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    /** Receives the time under the cursor, in milliseconds, when a scroll or fling settles. */
    var onTimeChangedListener: ((Long) -> Unit)? = null
    var onTouchStart: (() -> Unit)? = null
    var onTouchEnd: (() -> Unit)? = null
    /** Called when a gesture leaves the cursor at the live edge of today. */
    var onLiveStarted: (() -> Unit)? = null

    var archiveRanges: List<TimeRange> = emptyList()
        set(value) {
            field = value
            invalidate()
        }
    var eventRanges: List<TimeRange> = emptyList()
        set(value) {
            field = value
            invalidate()
        }

    var scrollOffset = 0f
    var touchState = TouchState.IDLE
    var animator: ValueAnimator? = null
    var flinged = false
    var seeking = false
    /** Set once a pinch has changed the zoom during the current gesture, so no fling follows it. */
    var moved = false
    var ignoreTouch = false
    var endCallbackPending = false
    var flingScale = 1f

    /** Time span, in milliseconds, that fits the view's height at zoom 1. */
    var duration = DEFAULT_DURATION_MS
    var zoomScale = 1f
    var isLive = false
    var tickEnabled = false
    var dayStart = startOfDay(System.currentTimeMillis())

    val cursorY: Float
        get() = height * CURSOR_FRACTION

    private val gestures = GestureDetector(context, TimelineGestureListener(this))
    private val scaleGestures = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            touchState = TouchState.ZOOM
            moved = true
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoomAround(detector.focusY, detector.scaleFactor)
            return true
        }
    })

    private val tick = Runnable {
        if (!seeking && animator == null) {
            val next = if (isLive) System.currentTimeMillis() else offsetToTime(scrollOffset) + TICK_MS
            val (minS, maxS) = scrollBoundsOf(this)
            scrollOffset = timeToOffset(next).coerceIn(minS, maxS)
            invalidate()
        }
        scheduleTick(false)
    }

    private val rangePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0x3D, 0x8B, 0xFF) }
    private val eventPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0xFF, 0xA0, 0x1E) }
    private val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        strokeWidth = resources.displayMetrics.density
    }
    private val cursorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.RED
        strokeWidth = 2 * resources.displayMetrics.density
    }
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textSize = 11 * resources.displayMetrics.scaledDensity
    }
    private val hourFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    /** Pixels per millisecond at the current zoom. */
    private fun pxPerMs(): Float = if (height == 0) 0f else height * zoomScale / duration

    fun timeToOffset(time: Long): Float = (time - dayStart) * pxPerMs()

    fun offsetToTime(offset: Float): Long {
        val scale = pxPerMs()
        return if (scale == 0f) dayStart else dayStart + (offset / scale).toLong()
    }

    /** Time under the cursor, in milliseconds. */
    fun currentTime(): Long = offsetToTime(scrollOffset)

    /**
     * Shows [day] (milliseconds or microseconds of any moment of it) and, when [clearStrip] is set,
     * drops the ranges of the previous day. A live timeline puts the cursor at the current time,
     * otherwise at the start of the day.
     */
    fun bind(day: Long, isLive: Boolean, clearStrip: Boolean) {
        cancelScrollAnimation()
        dayStart = startOfDay(if (day >= MICROS_THRESHOLD) day / 1000 else day)
        this.isLive = isLive
        if (clearStrip) {
            archiveRanges = emptyList()
            eventRanges = emptyList()
        }
        val (minS, maxS) = scrollBoundsOf(this)
        scrollOffset = if (isLive) maxS else minS
        invalidate()
    }

    fun setLivePlayback(live: Boolean) {
        isLive = live
        if (live) {
            val (_, maxS) = scrollBoundsOf(this)
            scrollOffset = maxS
            invalidate()
        }
    }

    fun setPlaybackTickEnabled(enabled: Boolean) {
        tickEnabled = enabled
        if (enabled) scheduleTick(false) else stopTicker()
    }

    fun scheduleTick(immediate: Boolean) {
        removeCallbacks(tick)
        if (tickEnabled) {
            postDelayed(tick, if (immediate) 0L else TICK_MS)
        }
    }

    fun stopTicker() {
        removeCallbacks(tick)
    }

    fun cancelScrollAnimation() {
        animator?.cancel()
        animator = null
    }

    /** Scales the ruler by [factor], keeping the time at [y] where it is. */
    fun zoomAround(y: Float, factor: Float) {
        val timeAtY = offsetToTime(scrollOffset + (cursorY - y))
        zoomScale = (zoomScale * factor).coerceIn(MIN_ZOOM, MAX_ZOOM)
        val (minS, maxS) = scrollBoundsOf(this)
        scrollOffset = (timeToOffset(timeAtY) - (cursorY - y)).coerceIn(minS, maxS)
        invalidate()
    }

    /** Continues a fling: the ruler moves against the finger and slows down within the bounds. */
    fun flingScroll(velocityY: Float) {
        cancelScrollAnimation()
        val (minS, maxS) = scrollBoundsOf(this)
        val target = (scrollOffset - velocityY * flingScale * FLING_SECONDS).coerceIn(minS, maxS)
        animateOffset(target, FLING_DURATION_MS)
    }

    /** Moves the cursor to [time] (milliseconds) over [durationMs]. */
    fun animateToTime(time: Long, durationMs: Long) {
        cancelScrollAnimation()
        stopTicker()
        val cancelled = Ref.BooleanRef()
        val (minS, maxS) = scrollBoundsOf(this)
        val next = ValueAnimator.ofFloat(scrollOffset, timeToOffset(time).coerceIn(minS, maxS))
        next.duration = durationMs
        next.interpolator = DecelerateInterpolator()
        next.addUpdateListener {
            scrollOffset = it.animatedValue as Float
            invalidate()
        }
        next.addListener(TimelineAnimatorListener(this, time, cancelled))
        animator = next
        next.start()
    }

    private fun animateOffset(target: Float, durationMs: Long) {
        val next = ValueAnimator.ofFloat(scrollOffset, target)
        next.duration = durationMs
        next.interpolator = DecelerateInterpolator()
        next.addUpdateListener {
            scrollOffset = it.animatedValue as Float
            invalidate()
        }
        next.addListener(object : android.animation.AnimatorListenerAdapter() {
            var cancelled = false

            override fun onAnimationCancel(animation: android.animation.Animator) {
                cancelled = true
            }

            override fun onAnimationEnd(animation: android.animation.Animator) {
                animator = null
                if (!cancelled) settle()
            }
        })
        animator = next
        next.start()
    }

    /** Reports the time under the cursor, and live when it rests at today's live edge. */
    private fun settle() {
        seeking = false
        val (_, maxS) = scrollBoundsOf(this)
        val atLiveEdge = startOfDay(System.currentTimeMillis()) == dayStart && scrollOffset >= maxS
        if (atLiveEdge) {
            onLiveStarted?.invoke()
        } else {
            onTimeChangedListener?.invoke(currentTime())
        }
        scheduleTick(false)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (ignoreTouch) return false
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            moved = false
        }
        scaleGestures.onTouchEvent(event)
        gestures.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val dragged = endCallbackPending || touchState == TouchState.ZOOM
                touchState = TouchState.IDLE
                endCallbackPending = false
                parent?.requestDisallowInterceptTouchEvent(false)
                if (dragged) {
                    onTouchEnd?.invoke()
                    // A fling reports when its animation ends.
                    if (!flinged) settle()
                }
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val scale = pxPerMs()
        if (scale == 0f) return
        val barLeft = width * 0.55f
        val barWidth = width * 0.15f
        drawRanges(canvas, archiveRanges, rangePaint, barLeft, barLeft + barWidth)
        drawRanges(canvas, eventRanges, eventPaint, barLeft + barWidth, barLeft + 2 * barWidth)
        // One tick per hour, or per 10 minutes once an hour is taller than the view.
        val step = if (HOUR_MS * scale > height) 10 * MINUTE_MS else HOUR_MS
        val first = offsetToTime(scrollOffset - (height - cursorY))
        var time = dayStart + ((first - dayStart).coerceAtLeast(0L) / step) * step
        val last = offsetToTime(scrollOffset + cursorY)
        while (time <= last && time <= dayStart + DAY_MS) {
            val y = yOf(time)
            canvas.drawLine(0f, y, barLeft * 0.25f, y, tickPaint)
            canvas.drawText(hourFormat.format(Date(time)), barLeft * 0.3f, y + labelPaint.textSize / 3, labelPaint)
            time += step
        }
        canvas.drawLine(0f, cursorY, width.toFloat(), cursorY, cursorPaint)
    }

    private fun drawRanges(canvas: Canvas, ranges: List<TimeRange>, paint: Paint, left: Float, right: Float) {
        for (range in ranges) {
            val top = yOf(range.endTime)
            val bottom = yOf(range.startTime)
            if (bottom < 0f || top > height) continue
            canvas.drawRect(left, top, right, maxOf(bottom, top + 1f), paint)
        }
    }

    /** Later times are higher: the cursor time is at cursorY. */
    private fun yOf(time: Long): Float = cursorY - (timeToOffset(time) - scrollOffset)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The scale follows the height: the cursor time is kept through the change.
        val oldScale = oldh * zoomScale / duration
        val (minS, maxS) = scrollBoundsOf(this)
        scrollOffset = if (oldScale == 0f) {
            if (isLive) maxS else minS
        } else {
            timeToOffset(dayStart + (scrollOffset / oldScale).toLong()).coerceIn(minS, maxS)
        }
    }

    override fun onDetachedFromWindow() {
        stopTicker()
        cancelScrollAnimation()
        super.onDetachedFromWindow()
    }

    override fun onSaveInstanceState(): Parcelable {
        val state = TimelineSavedState(super.onSaveInstanceState())
        state.zoomScale = zoomScale
        state.autoScroll = tickEnabled
        state.position = currentTime()
        state.duration = duration
        state.isLive = isLive
        return state
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is TimelineSavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        zoomScale = state.zoomScale
        duration = state.duration
        isLive = state.isLive
        dayStart = startOfDay(state.position)
        scrollOffset = timeToOffset(state.position)
        setPlaybackTickEnabled(state.autoScroll)
    }

    companion object {
        private const val MINUTE_MS = 60_000L
        private const val HOUR_MS = 60 * MINUTE_MS
        private const val DAY_MS = 24 * HOUR_MS
        private const val DEFAULT_DURATION_MS = HOUR_MS
        private const val TICK_MS = 1000L
        private const val FLING_SECONDS = 0.3f
        private const val FLING_DURATION_MS = 600L
        private const val CURSOR_FRACTION = 0.5f
        private const val MIN_ZOOM = 1f / 24f
        private const val MAX_ZOOM = 12f
        /** Times of 16 digits are microseconds (archive positions), 13 digits milliseconds. */
        private const val MICROS_THRESHOLD = 100_000_000_000_000L

        /**
         * Scroll range of [view]: from the start of its day to the end of it, or to the current
         * time when the day is today.
         */
        @JvmStatic
        fun scrollBoundsOf(view: TimelineView): Pair<Float, Float> {
            val now = System.currentTimeMillis()
            val end = minOf(view.dayStart + DAY_MS - 1, now)
            val max = view.timeToOffset(end)
            return Pair(0f, maxOf(0f, max))
        }

        private fun startOfDay(millis: Long): Long {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = millis
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            return calendar.timeInMillis
        }
    }
}
