/*
 * Runs when the device refused a picked LED animation: the animations list goes back to the
 * confirmed animation and reports the refused one.
 */
package app.session

import org.cyberix.android.app.smart_home.ui.view.LedAnimationsView

class LedAnimationRejectAction(
    private val rejectedValueId: String,
    private val view: LedAnimationsView
) : () -> Unit {

    override fun invoke() {
        val adapter = view.animationsAdapter
        // Only a rejection that matches the pending id (lastKey) is handled, so an id that is no
        // longer pending is ignored. Both rows are redrawn, and selectNext gets the id that was
        // selected. For example, with A confirmed and B pending and selected, rejecting B selects A
        // again and reports A's position.
        if (adapter != null && adapter.lastKey == rejectedValueId) {
            val previousIndex = adapter.values.indexOfFirst { it.valueId == adapter.selectedValueId }
            val rejectedId = adapter.selectedValueId
            adapter.lastKey = null
            adapter.selectedValueId = adapter.lastName
            if (previousIndex != -1) {
                adapter.notifyItemChanged(previousIndex)
            }
            val index = adapter.values.indexOfFirst { it.valueId == adapter.selectedValueId }
            if (index != -1) {
                adapter.notifyItemChanged(index)
            }
            rejectedId?.let(adapter::selectNext)
        }
    }
}
