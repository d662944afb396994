/*
 * The event rows' leading icon on its tinted background, in the extension form EventListUtils
 * calls; AppHelper.setLeadingIconWithBackground does the work.
 */
package app.helpers

import org.cyberix.android.designapi.CyberixListItem

fun CyberixListItem.setLeadingIconWithBgRes(iconRes: Int) = AppHelper.setLeadingIconWithBackground(this, iconRes)
