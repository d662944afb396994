/*
 * Holds the profile screen's binding (PaymentActivityBinding in its kind-5 shape, built by
 * ProfileActivity.provideBindingView) together with the activity it belongs to. items maps each
 * ContactType to the list item that opens it; ProfileActivity gives every entry an
 * ProfileContactClickListener(binder, type), and that listener reaches the activity through activity.
 */
package profilebinders

import app.profile.ContactType

import android.app.Activity
import android.view.View
import app.helpers.AppHelper
import app.ui.binding.PaymentActivityBinding
import app.ui.widgets.HintTone
import org.cyberix.android.designapi.CyberixListItem

class ProfileBinder(val binding: PaymentActivityBinding, val activity: Activity) {

    /**
     * Kind 5 field order: payButton = change password, header = delete profile, contentLayout =
     * e-mail, imageView = login history, titleText = PIN code.
     */
    val items: Map<ContactType, CyberixListItem> = linkedMapOf(
        ContactType.EMAIL to binding.contentLayout as CyberixListItem,
        ContactType.PASSWORD to binding.payButton as CyberixListItem,
        ContactType.PIN to binding.titleText as CyberixListItem,
        ContactType.LOGIN_HISTORY to binding.imageView as CyberixListItem,
        ContactType.DELETE to binding.header as CyberixListItem,
    )

    /** Shows or hides (GONE) the item for type. */
    fun setItemVisible(type: ContactType, visible: Boolean) {
        items[type]?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {
        /** Gives item a leading icon and colours its hint with tone. */
        @JvmStatic
        fun setupItem(item: CyberixListItem, iconRes: Int, tone: HintTone) {
            AppHelper.setLeadingIconRes(item, iconRes)
            item.setHintTone(tone)
        }
    }
}
