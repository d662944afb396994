/*
 * Routes a view's attach and detach callbacks to one owner object, picked by the integer kind
 * given at construction. Kind 0 starts a LightWireDecoration's flicker on attach and stops it on
 * detach. Kind 1 adds and removes an adapter's pre-draw listener. Kind 4 registers and unregisters
 * a touch exploration listener. Kinds 2 and 3 act only on detach: they remove a global layout
 * listener and then unregister this listener. Any other kind dismisses a popup on detach. The
 * target must have the type its kind expects, or the cast throws ClassCastException.
 */
package stories

import android.view.View
import app.chat.ChatMessageAdapter
import app.ui.layout.GlobalLayoutHolder
import app.ui.layout.PopupLayoutHolder
import oa.AccessibilityHost
import org.cyberix.android.app.smart_home.ui.activity.devices.PopupMenuClickListener
import s0.TouchExplorationWrapper

/**
 * Holds its kind and target for life, so one instance always acts on the same owner.
 */
class ViewAttachListener(
    val kind: Int,
    val target: Any,
) : View.OnAttachStateChangeListener {
    /**
     * Kinds 2, 3 and the fallback kinds have no attach work, so only kinds 0, 1 and 4 appear here.
     */
    override fun onViewAttachedToWindow(v: View) {
        when (kind) {
            0 -> {
                val b = target as LightWireDecoration
                b.startFlicker()
            }
            1 -> {
                val b = target as ChatMessageAdapter
                v.viewTreeObserver.addOnPreDrawListener(b.preDrawListener)
            }
            4 -> {
                val b = target as AccessibilityHost
                val manager = b.accessibilityManager
                val callback = b.callback
                if (callback != null && manager != null) {
                    // Registers only while the host reports itself attached; if the callback or
                    // manager is still null, nothing is registered.
                    if (b.isAttachedToWindow) {
                        manager.addTouchExplorationStateChangeListener(TouchExplorationWrapper(callback))
                    }
                    return
                }
            }
        }
    }

    /**
     * If the stored observer is no longer alive, it is first swapped for the view's current one,
     * because calling a dead ViewTreeObserver throws IllegalStateException.
     */
    private fun clearAttachA(v: View) {
        val b = target as PopupLayoutHolder
        val observer = b.observer
        if (observer != null) {
            if (!observer.isAlive) {
                b.observer = v.viewTreeObserver
            }
            val observer2 = b.observer
            observer2!!.removeGlobalOnLayoutListener(b.layoutListener)
        }
        // Unregistering itself makes this cleanup run at most once for the view.
        v.removeOnAttachStateChangeListener(this)
    }

    private fun clearAttachB(v: View) {
        val b = target as GlobalLayoutHolder
        val observer = b.observer
        if (observer != null) {
            if (!observer.isAlive) {
                b.observer = v.viewTreeObserver
            }
            val observer2 = b.observer
            observer2!!.removeGlobalOnLayoutListener(b.layoutListener)
        }
        v.removeOnAttachStateChangeListener(this)
    }

    /**
     * Unlike kinds 2 and 3, this leaves the listener registered, so the popup is dismissed again
     * on every later detach.
     */
    private fun clearAttachC(v: View) {
        val b = target as PopupMenuClickListener
        val popupWindow = b.popupWindow
        if (popupWindow != null) {
            popupWindow.dismiss()
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
        when (kind) {
            0 -> {
                val b1 = target as LightWireDecoration
                val animator = b1.animator
                if (animator != null) {
                    animator.cancel()
                }
                // Clearing the field is needed because startFlicker returns early while an
                // animator is set, so a later attach could not restart the flicker.
                b1.animator = null
            }
            1 -> {
                val b4 = target as ChatMessageAdapter
                v.viewTreeObserver.removeOnPreDrawListener(b4.preDrawListener)
            }
            2 -> clearAttachB(v)
            3 -> clearAttachA(v)
            4 -> {
                val b = target as AccessibilityHost
                val callback = b.callback
                if (callback != null) {
                    val manager = b.accessibilityManager
                    if (manager != null) {
                        manager.removeTouchExplorationStateChangeListener(TouchExplorationWrapper(callback))
                        return
                    }
                    return
                }
            }
            else -> clearAttachC(v)
        }
    }
}
