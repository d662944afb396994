/*
 * List-row icon setters in the extension form the adapters call (item.leadingIconRes(res) and
 * so on); each forwards to the AppHelper setter that does the work.
 */
package app.helpers

import org.cyberix.android.designapi.CyberixListItem

fun CyberixListItem.leadingIconRes(iconRes: Int) = AppHelper.setLeadingIconRes(this, iconRes)

fun CyberixListItem.leadingIconTint(colorRes: Int) = AppHelper.setLeadingIconTint(this, colorRes)

fun CyberixListItem.trailingIconRes(iconRes: Int) = AppHelper.setTrailingIconRes(this, iconRes)

fun CyberixListItem.trailingIconTint(colorRes: Int) = AppHelper.setTrailingIconTint(this, colorRes)

fun CyberixListItem.trailingIconVisible(visible: Boolean) = AppHelper.setTrailingIconVisible(this, visible)

fun CyberixListItem.leadingImage(imageRes: Int) = AppHelper.setLeadingImage(this, imageRes)

fun CyberixListItem.avatarIconRes(iconRes: Int) = AppHelper.setTrailingIconRes(this, iconRes)

fun CyberixListItem.iconTintRes(colorRes: Int) = AppHelper.setTrailingIconTint(this, colorRes)
