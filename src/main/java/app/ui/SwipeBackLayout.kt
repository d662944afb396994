/*
 * Wraps an activity's content view so the user can drag it rightward to close the activity.
 * attachToActivity moves the first child of android.R.id.content into this FrameLayout. Touch
 * events then pass through dragHelper, whose DragCallback(0, this) updates dragOffset, isSettling,
 * showSnapshot and snapshotBitmap. dispatchDraw uses these fields to paint an optional snapshot
 * behind the content and a scrim to its left, and finishActivity closes the activity when a swipe
 * completes. Attach before any gesture, since contentView and activity stay null until then.
 */
package app.ui

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.util2.SharedHelpers
import androidx.appcompat.app.AppCompatActivity
import androidx.customview.widget.ViewDragHelper
import logging.Logger3

@SuppressLint("ViewConstructor")
class SwipeBackLayout
(context: AppCompatActivity) : FrameLayout(context, null, 0) {

  /** 核心拖拽逻辑助手。 */
  internal val dragHelper =
      ViewDragHelper.create(this, 1.0f, DragCallback(0, this))

  /** 真正的内容 View（原本插入到 activity 的内容）。 */
  internal var contentView: View? = null
  /** 所属 Activity。 */
  internal var activity: AppCompatActivity? = null
  /** 拖拽偏移（0..1） */
  internal var dragOffset: Float = 0f
  /** 是否处于动画阶段（释放后） */
  internal var isSettling: Boolean = false

  /** 判断当前是否应在此处拦截事件。 */
  public var edgeTouchFilter: ((x: Float, y: Float) -> Boolean)? = null
  // Returning false does not block dragging; it switches a captured drag to snapshot mode. Null
  // keeps normal mode.
  public var swipeEnabled: (() -> Boolean)? = null

  // Supplies the bitmap when a drag is captured and gets onSwipeFinished after a snapshot swipe
  // settles off-screen.
  public var snapshot: BackListener? = null
  internal var showSnapshot: Boolean = false
  internal var snapshotBitmap: Bitmap? = null
  // Set on release in snapshot mode and consumed by the next idle state change.
  internal var finishOnRelease: Boolean = false

  init {
    // Clears the no-draw flag that ViewGroups set by default.
    setWillNotDraw(false)
  }

  val scrimPaint = Paint()
  val backgroundPaint = Paint()
  // Decided once per gesture on ACTION_DOWN and kept for the gesture's later events.
  var touchEnabled: Boolean = true

  override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
    if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
      // Raw screen coordinates are passed, and a null filter accepts every touch.
      touchEnabled = edgeTouchFilter?.invoke(ev.rawX, ev.rawY) ?: true
    }
    if (!touchEnabled) return false

    try {
      return dragHelper.shouldInterceptTouchEvent(ev)
    }
    catch (e: IllegalArgumentException) {
      // A helper error on a malformed event is logged and interception declined, so the touch
      // reaches the children.
      Logger3.instance.logException(e, "swipe-back: shouldInterceptTouchEvent")
      return false
    }
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    if (!touchEnabled) return false

    try {
      dragHelper.processTouchEvent(event)
      // Returning true keeps the rest of the gesture coming to this view.
      return true
    }
    catch (e: IllegalArgumentException) {
      Logger3.instance.logException(e, "swipe-back: processTouchEvent")
      return false
    }
  }

  override fun computeScroll() {
    // Keeps posting frames while dragHelper.continueSettling(true) returns true, which carries the settle after
    // release.
    if (dragHelper.continueSettling(true)) {
      postInvalidateOnAnimation()
    }
  }

  override fun dispatchDraw(canvas: Canvas) {
    val snapshotBitmap = snapshotBitmap?.takeIf { !it.isRecycled }

    val contentMoved = (contentView?.left ?: 0) > 0

    // Background and snapshot are drawn beneath the children, and only once the content has moved
    // right. A null or recycled bitmap still gets the background.
    if (showSnapshot && contentMoved) {
      canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), backgroundPaint)
      if (snapshotBitmap != null) {
        canvas.drawBitmap(snapshotBitmap, 0f, 0f, null)
      }
    }

    super.dispatchDraw(canvas)

    val content = contentView ?: return

    // scrim：内容左侧全屏区域
    val alpha = (0.5f * (1f - dragOffset) * 255).toInt()
    val finalAlpha = SharedHelpers.coerceInInt(alpha, 0, 255)
    scrimPaint.color = Color.argb(finalAlpha, 0, 0, 0)
    // 只在内容 left 以左的区域绘制 padding 背景
    val leftBg = 0f
    val topBg = 0f
    // The scrim covers only the strip left of the content, which is empty while content sits at 0.
    val rightBg = content.left.toFloat()
    val bottomBg = height.toFloat()
    canvas.drawRect(leftBg, topBg, rightBg, bottomBg, scrimPaint)
  }

  override fun onLayout(
      changed: Boolean,
      left: Int,
      top: Int,
      right: Int,
      bottom: Int
  ) {
    val content = contentView
    // FrameLayout's layout puts children back at their laid-out positions. A shifted left is saved
    // first and re-applied afterwards, so a content at 300 laid out at 0 is offset by +300.
    val oldContentLeft =
        if (
            content != null &&
                dragHelper
                    .viewDragState != 0
        )
            content.left
        else
            null

    super.onLayout(changed, left, top, right, bottom)

    // 如果正在拖拽/settle，恢复内容位置
    if (content != null && oldContentLeft != null) {
      val offsetDx = oldContentLeft - content.left
      if (offsetDx != 0) {
        content.offsetLeftAndRight(offsetDx)
      }
    }
  }

  companion object {
    /**
     * 关闭所属 Activity，并返回它是否正在结束。
     */
    @JvmStatic
    fun finishActivity(layout: SwipeBackLayout): Boolean {
      // Without an attached activity nothing happens and false is returned.
      val activity = layout.activity ?: return false

      val controller = activity.onBackPressedDispatcher ?: run {
        /* Activity.finish() */
        activity.finish()
        /* Activity.isFinishing(): boolean */
        if (activity.isFinishing) {
          /* Activity.overridePendingTransition(int enterAnim, int exitAnim) */
          activity.overridePendingTransition(0, 0)
        }
        return /* Activity.isFinishing(): boolean */ activity.isFinishing
      }

      // With callbacks registered, back handling goes through the controller, which may leave the
      // activity running; the result then reports false.
      if (controller.hasEnabledCallbacks()) {
        controller.onBackPressed()
      }
      else {
        /* Activity.finish() */
        activity.finish()
      }

      /* Activity.isFinishing(): boolean */
      if (activity.isFinishing) {
        /* Activity.overridePendingTransition(int enterAnim, int exitAnim) */
        activity.overridePendingTransition(0, 0)
      }
      return /* Activity.isFinishing(): boolean */ activity.isFinishing
    }
  }

  @SuppressLint("DrawAllocationV")
  fun attachToActivity(
      activity: AppCompatActivity,
      windowBackground: Int,
      edgeTouchFilter: ((x: Float, y: Float) -> Boolean)?,
      swipeEnabled: (() -> Boolean)?,
      snapshot: BackListener?
  ) {
    /* Activity.findViewById(@IdRes int id): View? */
    val root = activity.findViewById<ViewGroup>(android.R.id.content)
    /* ViewGroup.getChildAt(int index): View? */
    val content = root.getChildAt(0) ?: return

    this.activity = activity
    this.contentView = content
    this.edgeTouchFilter = edgeTouchFilter
    this.swipeEnabled = swipeEnabled
    this.snapshot = snapshot
    // Content and backgroundPaint share the color, so the area painted behind a snapshot matches
    // the page.
    content.setBackgroundColor(windowBackground)
    backgroundPaint.color = windowBackground

    // 将内容从 root 中移出并放到当前容器里
    root.removeView(content)
    // MATCH_PARENT makes the content as wide as this layout, matching the drag range and
    // dragOffset scale.
    addView(content, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

    // 将当前容器放入 root（作为根容器）
    root.addView(this)
  }
}
