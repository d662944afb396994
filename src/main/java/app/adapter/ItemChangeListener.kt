/*
 * The trailing switch listener of a SectionsAdapter item row (kind 10): a change the user makes is
 * written to the row's ListItem.isChecked; a change made while the adapter binds the row
 * (holder.isBinding) is ignored.
 */
package app.adapter

import sections.ItemViewHolder
import sections.ListItem

class ItemChangeListener(
    val holder: ItemViewHolder,
    val kind: Int,
    val item: ListItem,
) : (Boolean) -> Unit {

    override fun invoke(checked: Boolean) {
        if (!holder.isBinding) {
            item.isChecked = checked
        }
    }
}
