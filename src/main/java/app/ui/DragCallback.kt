/*
 * Routes drag-helper callbacks to their owner by type. Type 0 drives a SwipeBackLayout's
 * rightward swipe-to-close (the side sheet's drag callback, merged in as another type, is the
 * material library's own). For type 0, capture decides snapshot mode, position changes turn the content's left edge into a 0..1
 * dragOffset, release picks finish or snap-back, and the idle state change completes the gesture.
 * The owner's showSnapshot, snapshotBitmap, finishOnRelease and isSettling fields carry state
 * between these calls, so the order is capture, then release, then idle.
 */
package app.ui

import android.view.View
import app.util2.SharedHelpers
import androidx.customview.widget.ViewDragHelper

/**
 * Every method casts owner according to type, so an owner of the wrong class throws
 * ClassCastException on the first callback.
 */
class DragCallback(val type: Int, val owner: Any) : ViewDragHelper.Callback() {
  override fun getViewHorizontalDragRange(child: View): Int {
    return when (type) {
      // The full layout width is the drag range, matching the clamp in
      // clampViewPositionHorizontal.
      0 -> (owner as SwipeBackLayout).width
      else -> 0
    }
  }

  override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
    when (type) {
      0 -> {
        val owner = owner as SwipeBackLayout
        // Snapshot mode turns on only when swipeEnabled exists and returns false; a null callback
        // leaves it off.
        owner.showSnapshot = owner.swipeEnabled?.invoke() == false
        // The bitmap is fetched once per capture. If none comes back, onViewReleased takes the
        // non-snapshot path.
        owner.snapshotBitmap =
            if (owner.showSnapshot) owner.snapshot?.snapshotProvider?.invoke() else null
      }
    }
  }

  override fun onViewDragStateChanged(state: Int) {
    when (type) {
      0 -> {
        val v = owner as SwipeBackLayout
        // Only the idle state 0 ends a gesture here; other states leave the owner untouched.
        if (state != 0) return
        // In snapshot mode a finishing release settled the content at the full width, so the
        // listener is told and the content is shifted back to left 0.
        if (v.finishOnRelease) {
          v.finishOnRelease = false
          v.showSnapshot = false
          v.snapshotBitmap = null
          v.snapshot?.onSwipeFinished?.invoke()
          // 重置 contentView
          val content = v.contentView ?: return
          // Shifting by minus the current left puts the edge at 0, e.g. left 1080 moves by -1080.
          content.offsetLeftAndRight(-content.left)
          v.dragOffset = 0f
          v.invalidate()
        } else if (v.isSettling) {
          v.isSettling = false
          // 最后一步：关闭 activity 或恢复
          if (!SwipeBackLayout.finishActivity(v)) {
            val content = v.contentView
            if (content != null && v.dragHelper.smoothSlideViewTo(content, 0, 0))
              v.postInvalidateOnAnimation()
          }
        }
        // Cleared on every idle transition so the next dispatchDraw never paints a stale bitmap.
        v.showSnapshot = false
        v.snapshotBitmap = null
      }
    }
  }

  override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
    when (type) {
      0 -> {
        val owner = owner as SwipeBackLayout
        // A left of 540 in a 1080-wide layout gives 0.5. A zero width yields 0 instead of Infinity
        // or NaN.
        owner.dragOffset =
            if (owner.width > 0) left.toFloat() / owner.width.toFloat() else 0f
        // 刷新（让背景透明随 dragOffset 更新）
        owner.invalidate()
      }
    }
  }

  override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
    when (type) {
      0 -> {
        val v = owner as SwipeBackLayout
        val helper = v.dragHelper
        val p = SharedHelpers.coerceInFloat(v.dragOffset, 0f, 1f)
        // 滑出 40% 或快速滑走
        val shouldFinish = p >= 0.4f || (xvel >= 2000f && p >= 0.1f)
        if (v.showSnapshot && v.snapshotBitmap != null) {
          // The settle target is the full width when finishing and 0 otherwise. The decision waits
          // in finishOnRelease for the idle callback.
          v.finishOnRelease = shouldFinish
          if (helper.settleCapturedViewAt(if (shouldFinish) v.width else 0, 0)) {
            v.postInvalidateOnAnimation()
          }
        } else {
          // With swipeEnabled returning false but no usable bitmap, a finishing release skips the
          // settle: the content jumps back to 0 and the activity closes at once.
          if (shouldFinish && v.swipeEnabled?.invoke() == false) {
            // 重置位置
            v.contentView?.let {
              it.offsetLeftAndRight(-it.left)
              v.dragOffset = 0f
              v.invalidate()
            }
            SwipeBackLayout.finishActivity(v)
            return
          }
          // Stores the finish decision so the idle callback calls finishActivity once the settle
          // ends.
          v.isSettling = shouldFinish
          if (helper.settleCapturedViewAt(if (shouldFinish) v.width else 0, 0)) {
            v.postInvalidateOnAnimation()
          }
        }
      }
    }
  }

  override fun tryCaptureView(child: View, pointerId: Int): Boolean {
    return when (type) {
      // Only the wrapped content view can be dragged; other children are never captured.
      0 -> child == (owner as SwipeBackLayout).contentView
      else -> false
    }
  }

  override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
    return when (type) {
      // The content can move only rightward, from 0 up to one full width off-screen.
      0 -> SharedHelpers.coerceInInt(left, 0, (owner as SwipeBackLayout).width)
      else -> left
    }
  }

  override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
    return when (type) {
      // Vertical motion is pinned: at 0 for the swipe-back content, at the child's current top for
      // the side sheet.
      0 -> 0
      else -> child.top
    }
  }
}
