/*
 * Handles taps on the initial banner sheet, with the action code chosen at construction deciding
 * the response: codes 0 and 1 only close the sheet, while any other code records the banner and
 * then opens TariffsActivity.
 */
package app.dispatch6

import android.content.Intent
import android.view.View
import app.helpers.MiscHelpers
import org.cyberix.android.app.smart_home.ui.activity.tariff.TariffsActivity
import org.cyberix.android.iotapi.entity.tariff.BadgeType
import org.cyberix.android.iotapi.entity.tariff.DisplayLocation

class BannerClickListener(
    val fragment: InitialBannerFragment,
    val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0, 1 -> fragment.dismiss()
            else -> {
                val banner = fragment.banner
                // Missing banner fields fall back to empty strings, and the tracking code may stay
                // null.
                MiscHelpers.reportBannerClick(
                    fragment.requireContext(),
                    banner?.title ?: "",
                    DisplayLocation.INITIAL_SCREEN,
                    banner?.bannerScope ?: "",
                    banner?.trackingCode
                )

                val intent = Intent(fragment.requireContext(), TariffsActivity::class.java)
                // The tariff id is attached only when the button badge carries a non-empty one;
                // otherwise TariffsActivity starts with no extra.
                banner?.style?.findBadge(BadgeType.BUTTON_BADGE)?.actionType?.tariffId?.takeIf { it.isNotEmpty() }?.let { id ->
                    intent.putExtra("tariffId", id)
                }
                fragment.startActivity(intent)
                // The sheet is closed after startActivity, so it is still attached when the
                // activity is launched.
                fragment.dismiss()
            }
        }
    }
}
