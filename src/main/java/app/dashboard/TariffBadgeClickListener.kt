/*
 * The main screen's tariff button while a banner gives it a badge: a tap follows the banner's
 * link when it has one, otherwise opens the tariffs screen at the tariff or subscription that the
 * badge's action names (as the initial banner's button does).
 */
package app.dashboard

import android.content.Intent
import android.net.Uri
import android.view.View
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.RootMainFragment
import org.cyberix.android.app.smart_home.ui.activity.tariff.TariffsActivity
import org.cyberix.android.iotapi.entity.tariff.Badge

class TariffBadgeClickListener(
    val fragment: RootMainFragment,
    val badge: Badge,
    val link: String,
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (link.isNotEmpty()) {
            fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            return
        }
        val intent = Intent(fragment.requireContext(), TariffsActivity::class.java)
        badge.actionType?.tariffId?.takeIf { it.isNotEmpty() }?.let { intent.putExtra("tariffId", it) }
        badge.actionType?.subscriptionId?.takeIf { it.isNotEmpty() }?.let { intent.putExtra("subscriptionId", it) }
        fragment.startActivity(intent)
    }
}
