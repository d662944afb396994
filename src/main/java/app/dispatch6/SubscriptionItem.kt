/*
 * Pairs an order and a subscription, either of which may be null; toString labels the order field
 * as unpaidOrder.
 */
package app.dispatch6

import org.cyberix.android.iotapi.entity.tariff.Order
import org.cyberix.android.iotapi.entity.tariff.Subscription

data class SubscriptionItem(val order: Order?, val subscription: Subscription?) {
    override fun toString(): String =  "SubscriptionItem(unpaidOrder=$order, subscription=$subscription)"
}
