/*
 * Leading and end icons of a list row: the icon itself and the tone or colour it is tinted in.
 */
package app.ui.listitem

import app.helpers.AppHelper
import app.ui.widgets.HintTone
import org.cyberix.android.designapi.CyberixListItem

object ListItemIcons {
    fun setIcon(item: CyberixListItem, iconRes: Int) {
        AppHelper.setLeadingIconRes(item, iconRes)
    }

    fun setIconTone(item: CyberixListItem, tone: HintTone) {
        AppHelper.setLeadingIconTint(item, tone.colorRes())
    }

    fun setEndIcon(item: CyberixListItem, iconRes: Int) {
        AppHelper.setTrailingIconRes(item, iconRes)
    }

    fun setEndIconTint(item: CyberixListItem, colorRes: Int) {
        AppHelper.setTrailingIconTint(item, colorRes)
    }
}
