/*
 * Row holder of SectionsAdapter's item rows: the list item with a trailing switch. isBinding is
 * true while the adapter sets the switch state, so the change listener ignores that change.
 */
package sections

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ModeItemBinding
import org.cyberix.android.designapi.CyberixListItem

class ItemViewHolder(val binding: ModeItemBinding) : RecyclerView.ViewHolder(binding.rootView) {
    val listItem: CyberixListItem
        get() = binding.rootView

    var isBinding = false
}
