/*
 * The views of a house card in the flat layout (controller_house_list_flat): the on-guard hint,
 * the guard button that opens the guard dialog, the empty-house block with its add-hub button, and
 * the card's remote list, whose MultiTypeAdapter (type 7) HouseListAdapter fills on every bind.
 */
package app.home2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MultiTypeAdapter
import org.cyberix.android.app.smart_home_services.R

class FlatHouseHolder(itemView: View) {
    /** The on-guard hint; HouseListAdapter shows it while the house is on guard. */
    val root: TextView = itemView.findViewById(R.id.guardHint)
    val emptyBlock: View = itemView.findViewById(R.id.emptyHouseBlock)
    /** The guard button, shown and tappable only while the house is on guard. */
    val stateRef: View = itemView.findViewById(R.id.guardIcon)
    val recyclerView: RecyclerView = itemView.findViewById(R.id.controller_recyclerview)
    val addHubButton: View = itemView.findViewById(R.id.addHubInHouseButton)
    val adapterHolder = MultiTypeAdapter(7)

    init {
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.adapter = adapterHolder
    }
}
