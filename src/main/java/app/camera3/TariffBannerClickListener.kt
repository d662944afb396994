/*
 * Camera tariff banner: the offer click is reported and the tariff screen opens.
 * One of the roles that app.scripts.ui.ActionClickListener2 held under a type number; the caller
 * passes the same owner, payload and extra it passed there.
 */
package app.camera3

import android.view.View
import android.content.Intent
import app.camera.player.TariffBannerViewHolder
import app.tariffs.TariffBanner
import app.tariffs.TariffTarget
import app.tariffs.analytics.TariffAnalytics
import org.cyberix.android.app.smart_home.ui.activity.tariff.TariffsActivity
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment
import org.cyberix.android.iotapi.entity.tariff.DisplayLocation

class TariffBannerClickListener(
    @JvmField val owner: Any?,
    @JvmField val payload: Any?,
    @JvmField val extra: Any?
) : View.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        val holder = owner as TariffBannerViewHolder
        val target = payload as TariffTarget
        val banner = extra as TariffBanner
        val host = holder.host
        TariffAnalytics.reportOfferClick(
            (host.fragment as CameraDetailsFragment).requireContext(),
            target.id,
            DisplayLocation.CAMERA,
            banner.tariffName,
            banner.cost
        )
        val subscriptionId = banner.subscriptionId
        val fragment = holder.host.fragment as CameraDetailsFragment
        val intent = Intent(fragment.requireContext(), TariffsActivity::class.java)
        // The subscription id extra is added to the intent only when the id is non-empty.
        if (subscriptionId.length > 0) {
            intent.putExtra("subscriptionId", subscriptionId)
        }
        fragment.startActivity(intent)
    }
}
