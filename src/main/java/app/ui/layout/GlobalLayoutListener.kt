/*
 * Handles global layout passes, with [kind] deciding how [target] is cast and what happens. Kinds
 * 0, 1 and 3 keep a popup tied to its anchor: they dismiss it when the anchor is gone and show it
 * again otherwise. Kinds 2, 4 and the default do one-time setup and then unregister themselves.
 */
package app.ui.layout

import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatSpinner
import app.ui2.ChannelErrorHandler
import org.cyberix.android.app.smart_home.ui.view.color_picker.ColorPickerView
import org.cyberix.android.feature.camera.ui.settings.LineCrossFragment

/** Layout listener whose behaviour depends on [kind]; [target] is the object it acts on. */
class GlobalLayoutListener(
    val kind: Int,
    val target: Any
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        when (kind) {
            0 -> {
                val holder = target as GlobalLayoutHolder
                val callbacks = holder.callbacks
                // Modality is read from the first callback's popup only, so nothing happens when
                // there are no callbacks or that popup is modal.
                if (holder.isShowing() && callbacks.size > 0 && !(callbacks[0] as ActivityCallbacks).popup.modal) {
                    val anchor = holder.anchorView
                    // A null or hidden anchor dismisses the holder. Otherwise show() is called
                    // again on every callback's popup.
                    if (anchor == null || !anchor.isShown) {
                        holder.dismiss()
                    } else {
                        for (callback in callbacks) {
                            (callback as ActivityCallbacks).popup.show()
                        }
                    }
                }
            }

            1 -> {
                val holder = target as PopupLayoutHolder
                val popup = holder.popup
                if (holder.isShowing() && !popup.modal) {
                    val anchor = holder.anchorView
                    if (anchor == null || !anchor.isShown) {
                        holder.dismiss()
                    } else {
                        popup.show()
                    }
                }
            }

            2 -> {
                val spinner = target as AppCompatSpinner
                if (!spinner.internalPopup.b()) {
                    spinner.f_3.m(spinner.getTextDirection(), spinner.getTextAlignment())
                }
                val viewTreeObserver: ViewTreeObserver? = spinner.getViewTreeObserver()
                // The listener is removed whether or not f_3.m ran, so this branch runs at most
                // once per registration.
                viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }

            3 -> {
                val popup = target as ChannelErrorHandler
                val anchor = popup.anchorView
                // getGlobalVisibleRect fills popup.visibleRect and returns false when the anchor
                // is fully clipped. That case dismisses the popup just as a detached anchor does,
                // and computeLayout runs only after the rectangle is filled.
                if (anchor.isAttachedToWindow && anchor.getGlobalVisibleRect(popup.visibleRect)) {
                    popup.computeLayout()
                    popup.show()
                    return
                }
                popup.dismiss()
            }

            4 -> {
                val fragment = target as LineCrossFragment
                // Wait until the view has been measured.
                if (fragment.binding.lineCrossView.width <= 0 || fragment.binding.lineCrossView.height <= 0) {
                    // The listener stays registered, so this check repeats on each pass until both
                    // sizes are positive.
                    return
                }
                fragment.binding.lineCrossView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                fragment.setupLineCrossView()
            }

            else -> {
                val picker = target as ColorPickerView
                picker.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                val color = picker.initialColor
                if (color != null) {
                    picker.setColor(color.toInt())
                } else {
                    // With no initial color the centre point is selected. For example, a 301×200
                    // view selects (150, 100), because integer division drops the half.
                    picker.selectPoint(picker.getWidth() / 2, picker.getHeight() / 2)
                }
            }
        }
    }
}
