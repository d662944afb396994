/*
 * Hands the subscription to the click callback. Written from its caller; it was kind 4 of the
 * merged app.chat.ActionClickListener, whose target and argument it keeps.
 */
package app.scripts.ui

import android.view.View
import org.cyberix.android.iotapi.entity.tariff.Subscription

/** Hands the subscription to the click callback. */
class SubscriptionClickListener(private val target: Any?, private val argument: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        val function1 = target as (Subscription) -> Unit
        val purchase = argument as Subscription
        function1.invoke(purchase)
    }
}
