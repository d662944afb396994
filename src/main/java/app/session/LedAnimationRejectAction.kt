/*
 * Runs when the device refused a picked LED animation: the animations list goes back to the
 * confirmed animation and reports the refused one.
 */
package app.session

import com.google.android.gms.internal.measurement.v4_2
import org.cyberix.android.app.smart_home.ui.view.LedAnimationsView

class LedAnimationRejectAction(
    private val rejectedValueId: String,
    private val holder: v4_2
) : () -> Unit {

    override fun invoke() {
        val view = holder.c as LedAnimationsView
        val adapter = view.animationsAdapter
        // Only a rejection that matches pendingId is handled, so an id that is no longer pending
        // is ignored. Both rows are redrawn, and notifyRejected gets the id that was selected.
        // For example, with A confirmed and B pending and selected, rejecting B selects A again
        // and reports B.
        if (adapter != null && adapter.pendingId == rejectedValueId) {
            val previousIndex = adapter.items.indexOfFirst { it.valueId == adapter.selectedId }
            val rejectedId = adapter.selectedId
            adapter.pendingId = null
            adapter.selectedId = adapter.confirmedId
            if (previousIndex != -1) {
                adapter.notifyItemChanged(previousIndex)
            }
            val index = adapter.items.indexOfFirst { it.valueId == adapter.selectedId }
            if (index != -1) {
                adapter.notifyItemChanged(index)
            }
            adapter.notifyRejected(rejectedId)
        }
    }
}
