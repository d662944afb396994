/*
 * The trailing switch of a list item, read and set as one control (the cameras tab's private-mode
 * row flips it on a click anywhere on the row).
 */
package app.helpers

import org.cyberix.android.designapi.CyberixListItem

object ListItemSwitch {
    @JvmStatic
    fun isChecked(item: CyberixListItem): Boolean = AppHelper.isTrailingSwitchChecked(item)

    @JvmStatic
    fun setChecked(item: CyberixListItem, checked: Boolean) = AppHelper.setTrailingSwitchChecked(item, checked)
}
