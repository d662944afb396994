/*
 * Shows one tooltip at a time for a single content view. show moves that view into a new
 * TooltipLayout, which computes the size and offsets, and then opens a focusable PopupWindow at
 * the anchor. The same content view is reused across shows, and only the latest anchor keeps the
 * global layout listener. As a lifecycle observer, the controller closes the window when its owner
 * is destroyed.
 */
package app.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import actions.ClickDispatcher
import app.lambda.SwitchLambda
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import org.cyberix.android.app.smart_home.ui.view.StatusTooltipImageView

/**
 * Контроллер одного тултипа.
 *
 * Закрывает всплывающее окно при уничтожении владельца жизненного цикла. Метод [show]
 * закрывает предыдущий тултип, помещает контент в [TooltipLayout] и показывает окно у анкера;
 * если анкер ещё не прикреплён к окну или не имеет размера, показ откладывается.
 */
class TooltipController(
    val context: Context,
    val view: FrameLayout,
    val config: TooltipConfig
) : DefaultLifecycleObserver {

    /**
     * Holds the window from the latest show; dismiss and isShowing act on it.
     */
    var popupWindow: PopupWindow? = null
    var tooltipLayout: TooltipLayout? = null
    var anchor: StatusTooltipImageView? = null
    /**
     * The anchor that currently holds layoutListener, so it can be unregistered when a different
     * anchor is shown.
     */
    var observedAnchor: StatusTooltipImageView? = null

    val layoutListener = AlertIconListener(0, this)

    /**
     * Every lifecycle callback except onDestroy does nothing.
     */
    override fun onCreate(owner: LifecycleOwner) = Unit
    override fun onStart(owner: LifecycleOwner) = Unit
    override fun onResume(owner: LifecycleOwner) = Unit
    override fun onPause(owner: LifecycleOwner) = Unit
    override fun onStop(owner: LifecycleOwner) = Unit

    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        dismiss()
    }

    fun isShowing(): Boolean = popupWindow?.isShowing == true

    /**
     * Does nothing when no window has been created yet.
     */
    fun dismiss() {
        popupWindow?.dismiss()
    }

    fun show(anchor: StatusTooltipImageView) {
        // A detached or zero-sized anchor has no usable screen position, so a TooltipShowTask is
        // posted to the anchor's queue and nothing else changes.
        if (!anchor.isAttachedToWindow || anchor.width == 0 || anchor.height == 0) {
            anchor.post(TooltipShowTask(anchor, this))
            return
        }

        // The previous window is closed before its content view is moved into the new layout.
        dismiss()
        this.anchor = anchor
        val layout = TooltipLayout(context).apply {
            clipChildren = false
            clipToPadding = false
            fitsSystemWindows = false
            tooltipLayout = this
        }

        (view.parent as? ViewGroup)?.removeView(view)
        layout.removeAllViews()
        layout.contentView = view

        // Content is shown without its own elevation and outline clipping.
        view.elevation = 0f
        view.clipToOutline = false

        // White fill for the arrow.
        val fillColor = 0xFFFFFFFF.toInt()
        layout.arrowView.fillPaint.color = fillColor
        layout.arrowView.invalidate()

        // Both children are added before calculatePosition so that applyLayout reuses their
        // FrameLayout params. bringToFront draws the arrow over the content where they overlap.
        layout.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        layout.addView(layout.arrowView, FrameLayout.LayoutParams(config.arrowWidthPx, config.arrowHeightPx))
        layout.arrowView.bringToFront()

        // The content becomes clickable and forwards clicks through ClickDispatcher, together with
        // the configured listener (which may be null) and a SwitchLambda bound to this controller.
        val handler = config.onTooltipClickListener
        val onClick = SwitchLambda(10, this)
        layout.contentView?.apply {
            isClickable = true
            setOnClickListener(ClickDispatcher(handler, 23, onClick))
        }

        val position = layout.calculatePosition(anchor, config)

        // A focusable window with outside touch and a background set closes on touches outside it.
        // Clipping is off because the layout has already bounded the position to the display
        // frame.
        val window = PopupWindow(
            layout,
            position.popupWidth,
            position.popupHeight,
            true
        ).apply {
            isOutsideTouchable = true
            isClippingEnabled = false
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
            setOnDismissListener(AlertClickListener(0, this@TooltipController))
        }
        popupWindow = window

        window.showAsDropDown(anchor, position.xOff, position.yOff)

        // The listener moves from the old anchor to the new one. isAlive is checked because a dead
        // ViewTreeObserver throws on changes, and if the new one is not alive, no anchor is
        // tracked.
        val previousAnchor = observedAnchor
        if (previousAnchor != null) {
            if (previousAnchor.viewTreeObserver.isAlive) {
                previousAnchor.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            }
            observedAnchor = null
        }
        if (anchor.viewTreeObserver.isAlive) {
            anchor.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            observedAnchor = anchor
        }
    }
}
