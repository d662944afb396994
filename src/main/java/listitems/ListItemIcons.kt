/*
 * Icon properties of a CyberixListItem under the names the list adapters assign: each setter
 * puts the icon (or its tint) on the leading or trailing view through AppHelper. The list item
 * keeps no record of them, so the getters give 0 (no resource) and the trailing view's visibility.
 */
package listitems

import android.view.View
import app.helpers.AppHelper
import org.cyberix.android.designapi.CyberixListItem

var CyberixListItem.trailingDrawableResId: Int
    get() = 0
    set(value) = AppHelper.setTrailingIconRes(this, value)

var CyberixListItem.trailingIconTintRes: Int
    get() = 0
    set(value) = AppHelper.setTrailingIconTint(this, value)

var CyberixListItem.isTrailingIconVisible: Boolean
    get() = trailingView?.visibility == View.VISIBLE
    set(value) {
        trailingView?.visibility = if (value) View.VISIBLE else View.GONE
    }

var CyberixListItem.leadingDrawableResId: Int
    get() = 0
    set(value) = AppHelper.setLeadingIconRes(this, value)

var CyberixListItem.leadingDrawableResWithBg: Int
    get() = 0
    set(value) = AppHelper.setLeadingIconWithBackground(this, value)

var CyberixListItem.leadingDrawableTintRes: Int
    get() = 0
    set(value) = AppHelper.setLeadingIconTint(this, value)
