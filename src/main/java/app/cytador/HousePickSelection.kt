/*
 * The house picker's row selection: the tapped house's cloud id becomes the sheet's pick, the
 * list moves its check mark from the old row to the new one, and the confirm button is enabled.
 * Written from its caller, HousePickBottomSheet (it was the house role of the merged TypedWrapper).
 */
package app.cytador

import app.ui.stage.SelectionController
import house.HouseItemListener
import house.ShellHouse

class HousePickSelection(val fragment: HousePickBottomSheet) : HouseItemListener {

    override fun onHouseSelected(house: ShellHouse) {
        fragment.selectedHouseId = house.cloudId
        val selectedId = house.title
        val adapter = fragment.houses.adapter as SelectionController?
        if (adapter != null) {
            val oldPosition = adapter.positionOf(adapter.selectedId as String?)
            val newPosition = adapter.positionOf(selectedId)
            adapter.selectedId = selectedId
            if (oldPosition != -1) {
                adapter.notifyItemChanged(oldPosition, "selection")
            }
            if (newPosition != -1 && newPosition != oldPosition) {
                adapter.notifyItemChanged(newPosition, "selection")
            }
        }
        fragment.vb.actionButton.isEnabled = true
    }

    override fun onHouseClicked(house: ShellHouse) {
    }
}
