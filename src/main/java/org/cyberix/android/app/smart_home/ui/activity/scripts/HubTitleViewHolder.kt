/*
 * Holds the title TextView of a hub row, looked up once when the holder is created, so the row
 * layout must contain hub_title.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.cyberix.android.app.smart_home_services.R

class HubTitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val titleView: TextView = view.findViewById(R.id.hub_title)

}
