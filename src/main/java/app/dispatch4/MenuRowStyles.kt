/*
 * Styles a row of the "more" menu the way the menu's callers ask DeviceEventHelper to: the leading
 * icon in the brand tint and a trailing chevron in the secondary tint (the logout row is styled by
 * hand with the critical tint instead).
 */
package app.dispatch4

import app.eventutil.DeviceEventHelper
import app.helpers.AppHelper
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem

fun DeviceEventHelper.styleListItem(item: CyberixListItem, iconRes: Int) {
    AppHelper.setLeadingIconRes(item, iconRes)
    AppHelper.setLeadingIconTint(item, R.color.icon_brand)
    AppHelper.setTrailingIconRes(item, R.drawable.ic_arrow_chevron_chevron_right)
    AppHelper.setTrailingIconTint(item, R.color.icon_secondary)
}
