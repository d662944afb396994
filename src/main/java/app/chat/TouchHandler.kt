/*
 * Touch listener whose kind picks one of its behaviours, and each branch casts target to the
 * type it serves. A kind paired with the wrong target fails with a ClassCastException on the first
 * touch. Most branches watch the gesture and return false, so the view still receives it. Kind 1
 * inside its bounds, kinds 4 and 6, and the default branch return true and consume the event.
 * Several branches split their work across a gesture: a down records state or arms delayed work,
 * and an up or cancel clears it.
 */
package app.chat

import android.animation.ValueAnimator
import android.graphics.drawable.RippleDrawable
import android.os.VibrationEffect
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.animation.LinearInterpolator
import app.camera3.DispatchRunnable
import app.camera3.TouchDragListener as DragTouchListener
import app.camera3.PinchZoomListener
import app.controls.HoldButtonController
import app.dispatch2.ConnectionController
import app.common.ui.HoldButtonAnimatorListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.cyberix.android.app.smart_home.ui.activity.devices.PopupMenuClickListener
import org.cyberix.android.app.smart_home.ui.activity.scripts.CameraActionViewHolder
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptDeviceViewHolder
import org.cyberix.android.app.smart_home.ui.view.CyberixACButtonDefault
import org.cyberix.android.app.smart_home.ui.view.HoldActionButton
import org.cyberix.android.feature.auth.ui.OtpPinInputView

class TouchHandler(
    val kind: Int,
    val target: Any,
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (kind) {
            0 -> {
                val holder = target as MessageBubbleViewHolder
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    // Stores the touch-down point in view coordinates; LongClickHandler reads
                    // spareState1 and spareState2 from the holder to place its copy menu.
                    holder.spareState1 = event.x.toInt()
                    holder.spareState2 = event.y.toInt()
                }
                return false
            }
            1 -> {
                val helper = target as ConnectionController
                val listener = helper.scheduler as PinchZoomListener
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    // The down event decides for the whole gesture. Raw screen coordinates are
                    // compared with freshly updated bounds, which are half-open on the right and
                    // bottom. A start outside the bounds sets cancelAll, so every later event up
                    // to the next down returns false.
                    listener.updateBounds()
                    val bounds = listener.bounds
                    val rawX = event.rawX
                    val rawY = event.rawY
                    val inside =
                        rawX >= bounds.left &&
                            rawX < bounds.right &&
                            rawY >= bounds.top &&
                            rawY < bounds.bottom
                    helper.cancelAll = !inside
                }
                return if (helper.cancelAll) {
                    false
                } else {
                    (helper.urlSupplier as Lazy<ScaleGestureDetector>).value.onTouchEvent(event)
                    (helper.session as Lazy<DragTouchListener>).value.onTouch(view, event)
                    true
                }
            }
            3 -> {
                val button = target as CyberixACButtonDefault
                val binding = button.binding
                // When the button is disabled or the view is not clickable, the event is ignored;
                // it is never consumed.
                if (button.isEnabled && view.isClickable) {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            button.pressed = true
                            button.tracking = false
                            button.touchX = event.x
                            button.touchY = event.y
                            // Earlier callbacks are cancelled before a new DispatchRunnable is
                            // armed for 100 ms later, and pressRunnable keeps the reference to it.
                            button.cancelPendingCallbacks()
                            val view = binding.root
                            val r = DispatchRunnable(28, button)
                            button.pressRunnable = r
                            view.postDelayed(r, 100)
                        }
                        MotionEvent.ACTION_UP -> {
                            button.pressed = false
                            // tracking at release is copied into pendingState before it is
                            // cleared. When tracking was set, the ripple jumps to its current
                            // state, which skips its animation.
                            val requested = button.tracking
                            button.pendingState = requested
                            button.tracking = false
                            if (requested) {
                                button.cancelPendingCallbacks()
                                binding.root.isPressed = false
                                val background = binding.root.background
                                val ripple = if (background is RippleDrawable) background else null
                                ripple?.jumpToCurrentState()
                            } else {
                                button.cancelPendingCallbacks()
                                binding.root.isPressed = false
                            }
                        }
                        MotionEvent.ACTION_CANCEL -> {
                            // Cancel resets the same flags as up but leaves pendingState
                            // unchanged.
                            button.pressed = false
                            button.tracking = false
                            button.cancelPendingCallbacks()
                            binding.root.isPressed = false
                            val background = binding.root.background
                            val ripple = if (background is RippleDrawable) background else null
                            ripple?.jumpToCurrentState()
                        }
                    }
                }
                return false
            }
            4 -> {
                val button = target as HoldActionButton
                // While loading, every event is consumed and ignored.
                if (button.loading) {
                    return true
                }
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        val duration = button.longPressTimeout
                        button.holding = true
                        // Stops ancestors from intercepting the rest of the gesture while the
                        // button is held.
                        button.parent?.requestDisallowInterceptTouchEvent(true)
                        val vibrator = button.vibrator
                        // Vibrates only when a vibrator exists and reports hardware. With
                        // amplitude control it runs a one-shot for the full timeout at amplitude
                        // 40 of 255; otherwise it plays a predefined tick.
                        val validVibrator = vibrator?.takeIf { it.hasVibrator() }
                        validVibrator?.let { manager ->
                            val effect =
                                if (manager.hasAmplitudeControl()) {
                                    VibrationEffect.createOneShot(duration, 40)
                                } else {
                                    VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK)
                                }
                            manager.vibrate(effect)
                        }
                        button.animateRing(true)
                        button.cancelPendingPress()
                        val current = button.holdProgress
                        // The animation resumes from the current progress. With progress 0.25 and
                        // a 400 ms timeout it runs 300 ms from 0.25 to 1, and longPressRunnable is
                        // posted for the same 300 ms.
                        val remaining = ((1f - current) * duration).toLong()
                        ValueAnimator.ofFloat(current, 1f).apply {
                            setDuration(remaining)
                            interpolator = LinearInterpolator()
                            addUpdateListener(HoldButtonAnimatorListener(button, 2))
                            start()
                        }.also { animator -> button.releaseAnimator = animator }
                        button.postDelayed(button.longPressRunnable, remaining)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Moving outside the view's rectangle releases the hold before the finger
                        // lifts.
                        if (event.x < 0f || event.y < 0f || event.x > view.width || event.y > view.height) {
                            button.release()
                        }
                    }
                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> button.release()
                }
                return true
            }
            5 -> {
                val behavior = target as BottomSheetBehavior<*>
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        // Dragging is off while a finger is down and set again on up or cancel; the
                        // event itself is never consumed.
                        behavior.isDraggable = false
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> behavior.isDraggable = true
                }
                return false
            }
            6 -> {
                val listener = target as PopupMenuClickListener
                // Any event, not only a down, dismisses the popup and is consumed.
                listener.popupWindow.dismiss()
                return true
            }
            7 -> {
                val holder = target as ScriptDeviceViewHolder
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // A drag starts through the adapter's touchHelper at once, with no long press
                    // needed.
                    holder.adapter.touchHelper.startDrag(holder)
                }
                return false
            }
            8 -> {
                val holder = target as CameraActionViewHolder
                if (event.action == MotionEvent.ACTION_DOWN) {
                    holder.adapter.touchHelper.startDrag(holder)
                }
                return false
            }
            9 -> {
                val controller = target as HoldButtonController
                val callback = controller.onPressedChanged
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> callback.invoke(true)
                    // onHoldFinished runs only when isHeld was set. All callbacks on the handler
                    // are removed first, and released is reported in every case. Reading
                    // lazyHandler.value creates the handler on first use.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        if (controller.isHeld) {
                            controller.isHeld = false
                            val handler = controller.lazyHandler.value
                            handler.removeCallbacksAndMessages(null)
                            controller.onHoldFinished()
                        }
                        callback.invoke(false)
                    }
                }
                return false
            }
            else -> {
                val view = target as OtpPinInputView
                // When input is enabled, a down opens the keyboard and an up forwards a click to
                // codeInput. Events are consumed even when input is disabled.
                if (view.inputEnabled) {
                    val action = event.action
                    if (action != MotionEvent.ACTION_DOWN) {
                        if (action == MotionEvent.ACTION_UP) {
                            view.codeInput.performClick()
                        }
                    } else {
                        if (view.errorShown) {
                            view.hideError()
                        }
                        view.showKeyboard()
                    }
                }
                return true
            }
        }
    }
}
