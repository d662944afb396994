/*
 * A tap on a toggle row of a section list flips the row.
 * Written from ClickListener tag 28 (left out), its one creator being here.
 */
package sections

import android.view.View

class SectionItemClick(val target: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        val listItemView = (target as ItemViewHolder).listItem
        // Sets the row's switch to the opposite of its current state.
        listItemView.toggleTrailingSwitchChecked()
    }
}
