/*
 * Builds the app's bottom sheets: a BottomSheetFragment around any content fragment (title,
 * grabber, full height, close button, background colour in its arguments), and the tariff
 * connection sheet with the tariff, subscription and flags in its arguments.
 */
package app.media

import android.os.Bundle
import app.dispatch6.CamerasConnectionBottomSheet
import app.ui.widgets.BottomSheetFragment
import org.cyberix.android.iotapi.entity.tariff.Subscription
import org.cyberix.android.iotapi.entity.tariff.Tariff

object BottomSheets {

    /**
     * title and the three flags always go into the arguments, but arg_bg is put only when bgColor
     * is non-null. A bgColor of 0 is stored as arg_bg yet leaves backgroundColor null, so null and
     * 0 differ only in the arguments.
     */
    @JvmStatic
    fun newSheetFragment(
        base: androidx.fragment.app.Fragment,
        title: String = "",
        withGrabber: Boolean = true,
        isFullHeight: Boolean = true,
        withCloseButton: Boolean = true,
        bgColor: Int? = null,
    ): BottomSheetFragment {
        return BottomSheetFragment().apply {
            setArguments(Bundle().apply {
                putString("title", title)
                bgColor?.let { putInt("arg_bg", it) }
                putBoolean("with_grabber", withGrabber)
                putBoolean("is_full_height", isFullHeight)
                putBoolean("with_close_button", withCloseButton)
            })

            // The content fragment and the colour are set on the instance itself, not put in the
            // arguments.
            contentFragment = base
            backgroundColor = bgColor?.takeIf { it != 0 }
        }
    }

    /**
     * The callbacks go to the constructor, so they are not in the arguments. key_tariff is left
     * out when tariff is null, whereas key_subscription is always put, even when null, and both
     * flags default to false.
     */
    @JvmStatic
    fun newTariffSheet(
        tariff: Tariff? = null,
        subscription: Subscription? = null,
        callback: ((String, String) -> Unit)? = null,
        action: (() -> Unit)? = null,
        isTariffChange: Boolean = false,
        isPaymentRecurrent: Boolean = false
    ): CamerasConnectionBottomSheet {
        return CamerasConnectionBottomSheet(callback, action).apply {
            setArguments(Bundle().apply {
                tariff?.let { putSerializable("key_tariff", it) }
                putSerializable("key_subscription", subscription)
                putBoolean("isTariffChange", isTariffChange)
                putBoolean("isPaymentRecurrent", isPaymentRecurrent)
            })
        }
    }
}
