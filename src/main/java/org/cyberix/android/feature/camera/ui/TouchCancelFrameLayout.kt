/*
 * Lets a listener react when a touch gesture passing through this layout is cancelled;
 * onTouchCancel fires first, and the cancel event is then still dispatched to children as usual.
 */
package org.cyberix.android.feature.camera.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * FrameLayout, который вызывает [onTouchCancel] при [MotionEvent.ACTION_CANCEL].
 */
class TouchCancelFrameLayout(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs) {

    var onTouchCancel: (() -> Unit)? = null

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_CANCEL) {
            onTouchCancel?.invoke()
        }
        return super.dispatchTouchEvent(ev)
    }
}
