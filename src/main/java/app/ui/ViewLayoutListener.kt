/*
 * Turns a layout change into one of several actions, chosen by kind. Most kinds remove the
 * listener first, so they run only on the first layout change after registration. Kind 1 (the
 * archive screen's zoom controller) renews the pinch zoom's bounds once the view is laid out.
 */
package app.ui

import android.view.View
import app.camera3.PinchZoomListener
import app.dashboard.HomeDevicesFragment
import app.dashboard.HomeFragment
import app.device.ui.EventsHubPresenter
import app.dispatch2.ConnectionController

/**
 * Слушатель изменения layout; выполняемое действие выбирается по [kind].
 */
class ViewLayoutListener(val kind: Int, val target: Any) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        when (kind) {
            // Copies v's height into the target's bottom padding and keeps the other three sides.
            0 -> {
                val f = target as View
                val l = f.paddingLeft
                val t = f.paddingTop
                val r = f.paddingRight
                v.removeOnLayoutChangeListener(this)
                f.setPadding(l, t, r, v.height)
            }

            1 -> {
                v.removeOnLayoutChangeListener(this)
                ((target as ConnectionController).scheduler as PinchZoomListener).updateBounds()
            }

            2 -> throw NullPointerException()

            3 -> {
                v.removeOnLayoutChangeListener(this)
                // The height is stored before the listeners run, and each listener receives it.
                // The list size is read once, before the loop.
                val presenter = target as EventsHubPresenter
                presenter.currentPage = v.height
                val listeners = presenter.listeners
                val size = listeners.size
                var index = 0
                while (index < size) {
                    val listener = listeners[index]
                    index++
                    listener.invoke(presenter.currentPage)
                }
            }

            5 -> {
                v.removeOnLayoutChangeListener(this)
                val fragment = target as HomeDevicesFragment
                // loadRequested is set before the binding check, so a null binding also means this
                // path never triggers the load later.
                if (fragment.isAdded) {
                    val homeFragment = fragment.parentFragment as? HomeFragment
                    if (homeFragment != null && !homeFragment.loadRequested) {
                        homeFragment.loadRequested = true
                        if (homeFragment.binding != null) {
                            homeFragment.loadContent()
                        }
                    }
                }
            }

            else -> {
                v.removeOnLayoutChangeListener(this)
                // Needs an initialized binding. The empty state's top padding becomes v's height,
                // so a 120 px v pushes it down 120 px.
                val binding = (target as HomeFragment).binding
                    ?: throw UninitializedPropertyAccessException("lateinit property binding has not been initialized")
                val emptyState = binding.emptyState
                val height = v.height
                emptyState.setPadding(emptyState.paddingLeft, height, emptyState.paddingRight, emptyState.paddingBottom)
            }
        }
    }
}
