/*
 * Handles three kinds of callback for SubscriptionsFragment, chosen by index. Index 0 turns a
 * Resource holding a SubscriptionsResponse into adapter rows, 1 opens tariff details for a tapped
 * subscription, and any other index starts payment for a tapped unpaid order.
 */
package app.dispatch6

import android.os.Bundle
import logging.Logger3
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.tariff.Order
import org.cyberix.android.iotapi.entity.tariff.Subscription
import org.cyberix.android.iotapi.entity.tariff.SubscriptionsResponse
import app.resource.Resource
import app.util3.AppUtils

class SubscriptionsCallback(val fragment: SubscriptionsFragment, val index: Int) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (index) {
            0 -> {
                val result = p1 as Resource<*>
                Logger3.debug(result.data.toString())
                val data = result.data as SubscriptionsResponse?
                if (data != null) {
                    val subscriptions = data.subscriptions
                    val orders = data.unpaidOrders
                    // Unpaid orders come first, then subscriptions, each wrapped with the other
                    // slot null; two orders and three subscriptions give five rows, with the
                    // orders at positions 0 and 1.
                    val items = ArrayList<SubscriptionItem>()
                    // Either list being null throws here and leaves the adapter unchanged.
                    items.addAll(orders!!.map { SubscriptionItem(it, null) })
                    items.addAll(subscriptions!!.map { SubscriptionItem(null, it) })
                    val adapter = fragment.adapter
                    adapter.items = items
                    // A full refresh, since the whole list is replaced.
                    adapter.notifyDataSetChanged()
                }
            }

            1 -> {
                val subscription = p1 as Subscription
                val bundle = Bundle()
                // Both ids go in the bundle for the tariff details destination, and no navigation
                // options are passed.
                bundle.putString("subscriptionId", subscription.id)
                bundle.putString("tariffId", subscription.tariffId)
                AppUtils.toGlideFragment(fragment).navigate(R.id.tariffDetailsFragment, bundle, null)
            }

            else -> {
                val order = p1 as Order
                // Orders are always paid as non-recurrent; an invalid confirmation URL ends in the
                // base class's error dialog.
                fragment.startPayment(order.confirmationUrl, order.id, false)
            }
        }
    }
}
