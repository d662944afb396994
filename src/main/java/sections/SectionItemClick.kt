/*
 * A tap on a toggle row of a section list flips the row.
 * Written from ClickListener tag 28 (left out), its one creator being here.
 */
package sections

import android.view.View
import widgets.ItemStates

class SectionItemClick(val target: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        val listItemView = (target as ItemViewHolder).listItem
        // Sets the toggled state of the list item to the opposite of its current one.
        ItemStates.setToggled(listItemView, !ItemStates.isToggled(listItemView))
    }
}
