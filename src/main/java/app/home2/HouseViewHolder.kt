/*
 * Holds the views of one house card for HouseListAdapter, in either the flat or the full layout.
 * In flat mode the nested controller list gets no adapter here, and HouseListAdapter binds through
 * expandedContent instead. Otherwise the card's own ControllerListAdapter is attached here,
 * starting empty, and is refilled on every bind.
 */
package app.home2

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButtonPlain
import org.cyberix.android.designapi.CyberixShadowLayout

class HouseViewHolder(itemView: View, isFlatMode: Boolean) : RecyclerView.ViewHolder(itemView) {
    // Если flat — разметку обслуживает FlatHouseHolder
    val expandedContent = if (isFlatMode) FlatHouseHolder(itemView) else null

    /**
     * These four lookups are typed non-null, so both house layouts must contain these ids or
     * construction throws. The three lookups below may be absent.
     */
    val controllerList: RecyclerView = itemView.findViewById(R.id.controller_recyclerview)
    val guardHint: TextView = itemView.findViewById(R.id.guardHint)
    val emptyHouseBlock: LinearLayout = itemView.findViewById(R.id.emptyHouseBlock)
    val addHubButton: CyberixButtonPlain = itemView.findViewById(R.id.addHubInHouseButton)
    val houseShadow: CyberixShadowLayout? = itemView.findViewById(R.id.houseShadowLayout)
    val houseTitle: TextView? = itemView.findViewById(R.id.houseTitle)
    val guardIcon: ImageView? = itemView.findViewById(R.id.guardIcon)

    val controllerAdapter = ControllerListAdapter()

    init {
        controllerAdapter.houseId = ""
        controllerAdapter.controllers = listOf()
        if (expandedContent == null) {
            controllerList.isNestedScrollingEnabled = false
            controllerList.adapter = controllerAdapter
        }
    }
}
