/*
 * Keeps a ChatMessageAdapter's pre-draw listener on the list's view tree while the list is
 * attached, and takes the same instance off again on detach.
 */
package app.chat

import android.view.View

class PreDrawAttachListener(private val adapter: ChatMessageAdapter) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        v.viewTreeObserver.addOnPreDrawListener(adapter.preDrawListener)
    }

    override fun onViewDetachedFromWindow(v: View) {
        v.viewTreeObserver.removeOnPreDrawListener(adapter.preDrawListener)
    }
}
