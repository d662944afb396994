/*
 * Tariff details: the subscribe page visit is reported and the recommended tariff opens.
 * One of the roles that app.scripts.ui.ActionClickListener2 held under a type number; the caller
 * passes the same owner, payload and extra it passed there.
 */
package app.dispatch6

import android.view.View
import app.util3.AppUtils
import io.appmetrica.analytics.AppMetrica
import kotlin.jvm.internal.Ref
import org.cyberix.android.app.smart_home.ui.activity.tariff.fragments.TariffDetailsFragment
import org.cyberix.android.iotapi.entity.tariff.TariffRecommendation

class TariffRecommendationClickListener(
    @JvmField val owner: Any?,
    @JvmField val payload: Any?,
    @JvmField val extra: Any?
) : View.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        val fragment = owner as TariffDetailsFragment
        @Suppress("UNCHECKED_CAST")
        val tariffNameRef = payload as Ref.ObjectRef<String>
        val recommendation = extra as TariffRecommendation
        val context = fragment.requireContext()
        // The tariff name is read from the shared reference at click time, so a change made after
        // this listener was created is still reported.
        val tariffName = tariffNameRef.element
        val cost = recommendation.priceItem?.formatPrice().toString()
        val params = mapOf("tariffName" to tariffName, "cost" to cost)
        AppUtils.logEventWithParams(context, "ANALYTICS_TARIFFS_TAG", "subscribe_page", params)
        AppMetrica.reportEvent("subscribe_page", params)
        val tariffId = recommendation.tariffId
        fragment.openConnectionScreen(tariffId, true)
    }
}
