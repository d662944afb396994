/*
 * Handles touch for a camera view. With one finger it pans a zoomed view, a short press counts as
 * a tap that shows or hides the player controls, and after a pan the view is animated back by the
 * correction the zoom listener reports. Every collaborator comes from the ConnectionController.
 * Its scheduler, owner and callbacks are cast to PinchZoomListener, View
 * and ZoomOverlay, so those fields must hold those types or the casts throw. The coordinate
 * fields carry state between the events of one gesture, so the listener relies on the usual down,
 * move, up order.
 */
package app.camera3

import android.app.Activity
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import app.dispatch2.ConnectionController
import ob.animateVisibility
import org.cyberix.android.app.smart_home_services.R
import overlay.ZoomOverlay
import systemui.ImmersiveHelper
import kotlin.math.abs

/**
 * The fields are plain mutable properties shared by every event this instance receives, so
 * attaching one instance to several views would mix their gestures.
 */
class TouchDragListener(val wsConnectionHolder: ConnectionController) : View.OnTouchListener {
    /**
     * lastX and lastY are the reference point for the next pan delta. Each handled move refreshes
     * them, so a move applies only the distance since the previous one.
     */
    var lastY = 0f
    /**
     * downX and downY keep where the gesture started and are read only on release, to decide
     * whether it was a tap.
     */
    var downX = 0f
    var lastX = 0f
    var downY = 0f
    /**
     * Set by any pan step and cleared on release; it decides whether the release runs the bounds
     * correction.
     */
    var mIsDragged = false

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Fetched on every event: its scale gates panning, and its boundsCorrection is applied
        // after a pan ends.
        val pinchZoomListener: PinchZoomListener =
            wsConnectionHolder.scheduler as PinchZoomListener
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.getX()
                lastY = event.getY()
                downX = event.getX()
                downY = event.getY()
            }

            // When the first pointer lifts, the second pointer's position becomes the reference.
            // The next single-finger move then continues from there instead of jumping by the
            // distance between the two fingers.
            MotionEvent.ACTION_POINTER_UP -> if (event.getActionIndex() == 0) {
                lastX = event.getX(1)
                lastY = event.getY(1)
            }

            MotionEvent.ACTION_MOVE -> {
                // During a multi-finger gesture the reference still follows the primary pointer,
                // so a pan that resumes after a pinch starts from a fresh point. Returning false
                // leaves the event unconsumed.
                if (event.getPointerCount() > 1) {
                    lastX = event.getX()
                    lastY = event.getY()
                    return false
                }
                // Panning is only possible while the view is zoomed in
                if (pinchZoomListener.scale > 1.0f) {
                    mIsDragged = true
                    val draggedView = wsConnectionHolder.owner as View
                    val translationX = draggedView.getTranslationX()
                    // Translation accumulates. For example, with a translation of 30 and lastX
                    // 100, a move to 112 gives 30 + 12 = 42.
                    draggedView.setTranslationX(event.getX() - lastX + translationX)
                    val translationY = draggedView.getTranslationY()
                    draggedView.setTranslationY(event.getY() - lastY + translationY)
                    // The reference is updated after applying the delta so the same distance is
                    // not added again on the next move.
                    lastX = event.getX()
                    lastY = event.getY()
                    return true
                }
            }

            MotionEvent.ACTION_UP -> {
                // The tap test compares the release point with the start of the gesture, not with
                // lastX, and both axes must stay within the slop. For example, with a slop of 16,
                // a release 10 by 20 pixels away is not a tap.
                val xDiff: Float = abs(event.getX() - downX)
                val yDiff: Float = abs(event.getY() - downY)
                // A tap within the touch slop toggles the player controls
                if ((xDiff <= ViewConfiguration.get(view.getContext())
                        .getScaledTouchSlop()) && (yDiff <= ViewConfiguration.get(view.getContext())
                        .getScaledTouchSlop())
                ) {
                    // The tap test runs whatever the zoom or mIsDragged, so a zoomed move inside
                    // the slop both pans and toggles the controls. System UI is hidden only when
                    // the view's context is an Activity with a window.
                    val activity = (wsConnectionHolder.owner as View).getContext() as? Activity
                    activity?.let {
                        if (it.getWindow() != null) {
                            ImmersiveHelper.applyImmersive(it, false)
                        }
                    }
                    val overlay = wsConnectionHolder.callbacks as ZoomOverlay
                    val binding = overlay.binding
                    // enabled (the controls shown) is the only record of the toggle. Each branch
                    // flips it after its animations, so the next tap takes the other branch.
                    if (overlay.enabled) {
                        animateVisibility(
                            binding.timeLeftContainer.toolbar,
                            false,
                            {}
                        )
                        animateVisibility(
                            binding.archivePlayState,
                            false,
                            {}
                        )
                        animateVisibility(
                            binding.playState,
                            false,
                            {}
                        )
                        animateVisibility(
                            binding.topGradient,
                            false,
                            {}
                        )
                        animateVisibility(
                            binding.bottomGradient,
                            false,
                            {}
                        )
                        animateVisibility(binding.timelineContainer, false, {})
                        animateVisibility(
                            binding.controlBar,
                            false,
                            {}
                        )
                        animateVisibility(binding.motionContainer, false, {})
                        overlay.enabled = false
                    } else {
                        // The time-left toolbar is shown only when the overlay's callback yields
                        // true, but it is always hidden in the other branch.
                        if (overlay.callback?.invoke() == true) {
                            animateVisibility(
                                binding.timeLeftContainer.toolbar,
                                true,
                                {}
                            )
                        }
                        // The archive badge becomes visible only when the title text equals the
                        // archive_stream string; a null or different title keeps it hidden.
                        animateVisibility(
                            binding.archivePlayState,
                            binding.playState.getText() != null && (binding.playState.getText()
                                .equals(binding.root.getContext().getString(R.string.archive_stream))),
                            {}
                        )
                        animateVisibility(
                            binding.playState,
                            true,
                            {}
                        )
                        animateVisibility(
                            binding.topGradient,
                            true,
                            {}
                        )
                        animateVisibility(
                            binding.bottomGradient,
                            true,
                            {}
                        )
                        animateVisibility(binding.timelineContainer, true, {})
                        animateVisibility(
                            binding.controlBar,
                            true,
                            {}
                        )
                        animateVisibility(binding.motionContainer, true, {})
                        overlay.enabled = true
                    }
                }
                // A release without any pan returns false and skips the bounds correction.
                if (!mIsDragged) {
                    return false
                }
                // Clearing the gesture state here is harmless for the next gesture, because its
                // down event sets lastX and lastY again.
                lastX = 0.0f
                lastY = 0.0f
                mIsDragged = false
                // Move the zoomed view back inside its bounds after a drag
                val realtimeBlurResult: PointF =
                    pinchZoomListener.boundsCorrection()
                (if (realtimeBlurResult != PointF(
                        0.0f,
                        0.0f
                    )
                ) realtimeBlurResult else null)?.let {
                    val view2 = wsConnectionHolder.owner as View
                    // While the view is attached, a one-shot listener is added that cancels the
                    // animation if the view detaches, then removes itself. A detached view just
                    // has any running animation cancelled.
                    if (view2.isAttachedToWindow) {
                        view2.addOnAttachStateChangeListener(object :
                            View.OnAttachStateChangeListener {
                            override fun onViewAttachedToWindow(attachedView: View) {
                            }

                            override fun onViewDetachedFromWindow(attachedView: View) {
                                view2.animate().cancel();
                                view2.removeOnAttachStateChangeListener(this);
                            }
                        });
                    } else {
                        view2.animate().cancel()
                    }
                    val translationX: Float = it.x
                    val translationY: Float = it.y
                    // translationXBy and translationYBy are relative to the current translation. A
                    // correction of (-40, 0) slides the view 40 pixels left from where the pan
                    // left it.
                    view2.animate()
                        .translationXBy(translationX)
                        .translationYBy(translationY)
                        .start()
                }
            }

            else -> return true
        }
        // Down and pointer-up events, and moves at a scale of 1 or less, end here and are
        // consumed.
        return true
    }
}
