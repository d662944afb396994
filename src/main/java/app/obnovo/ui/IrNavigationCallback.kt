/*
 * Handles a navigation event in one of three ways, chosen by kind. Kinds 0 and 1 dismiss the
 * snackbar overlay of the IR devices or IR wizard activity. Any other kind tracks a route back
 * stack on a ViewSnapshotter, whose pending cleanups hold both the stack and the recycled
 * snapshots. Moving forward stores the current snapshot, and popping back hands stored snapshots
 * to onRecycle.
 */
package app.obnovo.ui

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import app.common.screen.ValueSelectorRunnable
import app.common.screen.ViewSnapshotter
import app.network.SnackbarPresenter
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.IRDevicesActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.IRWizardActivity

class IrNavigationCallback(
    private val kind: Int,
    private val payload: Any,
) : NavController.OnDestinationChangedListener {

    override fun onDestinationChanged(holder: NavController, ignored: NavDestination, arguments: Bundle?) {
        when (kind) {
            0 -> {
                val activity = payload as IRDevicesActivity
                activity.overlay.dismiss()
            }
            1 -> {
                val activity = payload as IRWizardActivity
                activity.overlay.dismiss()
            }
            else -> {
                val snapshotter = payload as ViewSnapshotter
                val pending = snapshotter.pendingCleanups
                // A null route skips the stack bookkeeping, but the capture flag is still reset
                // and a progress task is still posted.
                val route = holder.currentBackStackEntry?.id

                if (route != null) {
                    val backStack = pending.backStack
                    // Uses the last occurrence, so popping back keeps every entry up to that
                    // route. A value of -1 means the route is new.
                    val position = backStack.indexOfLast { it == route }
                    // A snapshot is kept only when moving forward to a new route over a non-empty stack
                    val isForward = if (route != backStack.lastOrNull()) {
                        if (position < 0) {
                            // On an empty stack the first route is pushed but not counted as
                            // forward, so no snapshot is stored for it.
                            val hadEntries = !backStack.isEmpty()
                            backStack.addLast(route)
                            hadEntries
                        } else {
                            // Pops back to the route. For a stack [A, B, C] and route A, position
                            // is 0, so C and B are removed and up to two recycled snapshots go to
                            // onRecycle.
                            while (backStack.size > position + 1) {
                                backStack.removeLast()
                                val drained = pending.recycled.removeLastOrNull()
                                if (drained != null) pending.onRecycle(drained)
                            }
                            false
                        }
                    } else {
                        false
                    }
                    if (isForward) {
                        // A running capture is finished under a fresh generation before the
                        // current snapshot moves to the recycled list.
                        if (snapshotter.capturing) snapshotter.captureView(++snapshotter.generation, true)
                        snapshotter.snapshot?.let { pending.recycled.addLast(it) }
                        snapshotter.snapshot = null
                    }
                }

                snapshotter.capturing = false
                // Generation is incremented before posting, so each posted task carries its own
                // number.
                snapshotter.hostView.post(ValueSelectorRunnable(snapshotter, ++snapshotter.generation, 0))
            }
        }
    }
}
