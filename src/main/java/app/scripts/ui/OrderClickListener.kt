/*
 * Tariff order row: the purchase start is reported and the order goes to the purchase callback.
 * One of the roles that app.scripts.ui.ActionClickListener2 held under a type number; the caller
 * passes the same owner, payload and extra it passed there.
 */
package app.scripts.ui

import android.view.View
import app.dispatch6.BadgeViewHolder
import app.util3.AppUtils
import io.appmetrica.analytics.AppMetrica
import org.cyberix.android.iotapi.entity.tariff.Order

class OrderClickListener(
    @JvmField val owner: Any?,
    @JvmField val payload: Any?,
    @JvmField val extra: Any?
) : View.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        val holder = owner as BadgeViewHolder
        val order = payload as Order
        @Suppress("UNCHECKED_CAST")
        val onPurchase = extra as (Order) -> Unit
        val context = holder.getItemContext()
        val tariffName = order.tariffName
        // The cost stays an empty string when the order has no price.
        var cost = ""
        val price = order.getPrice()
        if (price != null) {
            cost = price.formatPrice()
        }
        val params = mapOf("tariffName" to tariffName, "cost" to cost)
        // The same event and parameters go to both analytics sinks before the purchase callback
        // runs.
        AppUtils.logEventWithParams(context, "ANALYTICS_TARIFFS_TAG", "purchase_start", params)
        AppMetrica.reportEvent("purchase_start", params)
        onPurchase(order)
    }
}
