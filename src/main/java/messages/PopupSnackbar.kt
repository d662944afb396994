/*
 * The popup snackbar SnackbarFactory makes: a PopupWindow holding the message and, when closable,
 * the icon. show() places it at the edge of the anchor's window (above anchorView at the bottom
 * edge) and starts the duration; at its end onTimeout runs, or the popup hides when there is none.
 * A tap on the message runs onAction. onHidden runs once the popup is gone.
 */
package messages

import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins

class PopupSnackbar(
    val anchor: View,
    val text: String,
    val duration: Int,
    val icon: Drawable?,
    val orientation: Orientation,
    val onIconClick: (() -> Unit)?,
    val margins: SnackbarMargins,
    val edge: Edge,
    val anchorView: View?,
    val closable: Boolean
) {
    var onAction: (() -> Unit)? = null
    var onTimeout: (() -> Unit)? = null
    var onHidden: (() -> Unit)? = null
    /** Runs when the close icon is tapped and no onIconClick is given (callers attach a CloseAction). */
    var closeAction: (() -> Any?)? = null

    private var popup: PopupWindow? = null
    private val timeout = Runnable { onTimeout?.invoke() ?: dismiss() }

    val isShowing: Boolean
        get() = popup?.isShowing == true

    fun show() {
        if (isShowing || anchor.windowToken == null) return
        val context = anchor.context
        val density = anchor.resources.displayMetrics.density
        val content = LinearLayout(context).apply {
            this.orientation = if (this@PopupSnackbar.orientation == Orientation.VERTICAL) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            val padding = (12 * density).toInt()
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(0xEE2B2F36.toInt())
        }
        val message = TextView(context).apply {
            text = this@PopupSnackbar.text
            setTextColor(0xFFFFFFFF.toInt())
            setOnClickListener { onAction?.invoke() }
        }
        content.addView(message, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        if (closable && icon != null) {
            val iconView = ImageView(context).apply {
                setImageDrawable(icon)
                setOnClickListener { onIconClick?.invoke() ?: closeAction?.invoke() ?: dismiss() }
            }
            content.addView(iconView)
        }
        val window = PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setOnDismissListener {
            anchor.removeCallbacks(timeout)
            popup = null
            onHidden?.invoke()
        }
        popup = window
        val x = ((margins.start - margins.end) * density).toInt()
        if (edge == Edge.TOP) {
            window.showAtLocation(anchor.rootView, Gravity.TOP or Gravity.CENTER_HORIZONTAL, x, (margins.top * density).toInt())
        } else {
            var y = (margins.bottom * density).toInt()
            val keepClear = anchorView
            if (keepClear != null && keepClear.isShown) {
                val location = IntArray(2)
                keepClear.getLocationInWindow(location)
                y += anchor.rootView.height - location[1]
            }
            window.showAtLocation(anchor.rootView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, x, y)
        }
        val millis = when {
            duration == -2 -> return
            duration == -1 -> SHORT_MILLIS
            duration == 0 -> LONG_MILLIS
            else -> duration.toLong()
        }
        anchor.postDelayed(timeout, millis)
    }

    fun dismiss() {
        anchor.removeCallbacks(timeout)
        popup?.dismiss()
    }

    /** The close call of a CloseAction: hides the popup. */
    fun close() = dismiss()

    companion object {
        const val SHORT_MILLIS = 1500L
        const val LONG_MILLIS = 2750L
    }
}
