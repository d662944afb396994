/*
 * The leading radio/checkbox/icon and trailing spinner/icon/switch helpers of CyberixListItem as
 * extensions (and showHint), the form the camera and auth screens call them in; each runs the
 * AppHelper (or dispatch.AppUtils) helper of the same job.
 */
package listitem

import android.view.View
import app.helpers.AppHelper
import dispatch.AppUtils
import org.cyberix.android.designapi.CyberixListItem
import theme.IconColorRole

fun CyberixListItem.setLeadingRadioChecked(checked: Boolean) = AppHelper.setLeadingRadioChecked(this, checked)

fun CyberixListItem.disableLeadingRadioClick() = AppHelper.setLeadingRadioNotClickable(this)

fun CyberixListItem.setLeadingCheckboxChecked(checked: Boolean) = AppHelper.setLeadingCheckboxChecked(this, checked)

fun CyberixListItem.setLeadingIconRes(iconRes: Int) = AppHelper.setLeadingIconRes(this, iconRes)

fun CyberixListItem.setLeadingIconTint(colorRes: Int) = AppHelper.setLeadingIconTint(this, colorRes)

fun CyberixListItem.setTrailingIconRes(iconRes: Int) = AppHelper.setTrailingIconRes(this, iconRes)

fun CyberixListItem.setTrailingIconTint(colorRes: Int) = AppHelper.setTrailingIconTint(this, colorRes)

fun CyberixListItem.setTrailingIconVisible(visible: Boolean) = AppHelper.setTrailingIconVisible(this, visible)

fun CyberixListItem.setLeadingImage(imageRes: Int) = AppHelper.setLeadingImage(this, imageRes)

fun CyberixListItem.setTrailingSpinnerColor(role: IconColorRole) = AppHelper.setTrailingSpinnerColor(this, role)

fun CyberixListItem.setTrailingSpinnerVisible(visible: Boolean) = AppHelper.setTrailingSpinnerVisible(this, visible)

fun CyberixListItem.setTrailingIconButtonRes(index: Int, iconRes: Int) = AppHelper.setTrailingIconButton(this, index, iconRes)

fun CyberixListItem.setTrailingIconButtonClick(action: () -> Unit) = AppHelper.setTrailingIconButtonClick(this, action)

/** Makes the trailing view a switch and reports each change of it. */
fun CyberixListItem.setOnSwitchChangedListener(listener: (Boolean) -> Unit) = AppHelper.setTrailingSwitchChangeListener(this, listener)

fun CyberixListItem.setOnSwitchChangeListener(listener: (Boolean) -> Unit) = AppHelper.setTrailingSwitchChangeListener(this, listener)

/** Sets the switch without its toggle animation. */
fun CyberixListItem.syncItemSwitch(checked: Boolean) = AppUtils.syncItemSwitch(this, checked)

/** Sets the switch the way a tap does, with its toggle animation. */
fun CyberixListItem.animateTrailingSwitch(checked: Boolean) = AppHelper.setTrailingSwitchChecked(this, checked)

fun CyberixListItem.setRightIcon(iconRes: Int) = AppHelper.setTrailingIconRes(this, iconRes)

fun CyberixListItem.setRightIconTint(colorRes: Int) = AppHelper.setTrailingIconTint(this, colorRes)

fun CyberixListItem.setSwitchChecked(checked: Boolean) = AppHelper.setTrailingSwitchChecked(this, checked)

/** Shows the item with the hint under its title. */
fun showHint(hint: String, item: CyberixListItem) {
    item.setHint(hint)
    item.visibility = View.VISIBLE
}

/** Tints the leading icon frame with the colour of the given hint tone. */
fun CyberixListItem.styleLeadingFrame(tone: app.ui.widgets.HintTone) = AppHelper.setLeadingIconTintStyle(this, tone)
