/*
 * A row whose whole layout is one CyberixListItem (the wizard bottom-sheet rows of
 * app.dispatch6.MultiItemAdapter, mode 3); binding is that list item.
 */
package app.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.cyberix.android.designapi.CyberixListItem

class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val binding: CyberixListItem
        get() = itemView as CyberixListItem
}
