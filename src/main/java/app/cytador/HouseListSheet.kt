/*
 * The houses sheet's list, the house-list role (28) of app.support.MultiplexCallback: inflateView
 * makes the sheet's view, bindViews fills it with the houses, the current house checked, and a
 * tapped row goes to onHouse. Written from its caller, HousesBottomSheet.
 */
package app.cytador

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.stage.SelectionController
import house.HouseItemListener
import house.ShellHouse
import org.cyberix.android.app.smart_home_services.R

/** [kind] is the role number the caller passes (28, the house list); it selects nothing here. */
class HouseListSheet(val kind: Int, val onHouse: (ShellHouse) -> Unit) {

    /** Current house checked by its cloud id; a tap on any row reports that row's house. */
    fun bindViews(view: View, houses: List<ShellHouse>, currentHouseId: String) {
        val recycler = view.findViewById<RecyclerView>(R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(view.context)
        val listener = object : HouseItemListener {
            override fun onHouseClicked(house: ShellHouse) = onHouse(house)

            override fun onHouseSelected(house: ShellHouse) = onHouse(house)
        }
        val current = houses.firstOrNull { it.cloudId == currentHouseId }?.title
        recycler.adapter = SelectionController(houses, listener, current, true)
    }

    companion object {
        @JvmStatic
        fun inflateView(inflater: LayoutInflater, group: ViewGroup?): View =
            inflater.inflate(R.layout.sheet_houses, group, false)
    }
}
