/*
 * The payment flow's result on the tariff details screen.
 * Written from ActivityResultHandler kind 11 (left out), its one creator being this screen.
 */
package org.cyberix.android.app.smart_home.ui.activity.tariff.fragments

import androidx.activity.result.ActivityResult
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import app.dispatch6.TariffDetailsCallback
import org.cyberix.android.app.smart_home_services.R
import androidx.activity.result.ActivityResultCallback

class TariffDetailsPaymentResult<O>(val target: Any) : ActivityResultCallback<O> {

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onActivityResult(result: O) {
        // Mirrors kind 9. Code 53840823 hides progress and reloads the
        // subscription named by the subscriptionId argument; the subscription
        // itself (not its Result) goes to TariffDetailsCallback(fragment, 1).
        val fragment = target as TariffDetailsFragment
        val activityResult = result as ActivityResult
        when (activityResult.resultCode) {
            53840823 -> {
                fragment.hideProgress()
                fragment.viewModel.loadSubscription(fragment.getStringArgument("subscriptionId")) { it.getOrNull()?.let(TariffDetailsCallback(fragment, 1)) }
                return
            }

            43849846 -> {
                // Code 43849846 only shows the payment error. Code 73849834 below returns
                // to the pager with the same pop-up-to options as the other payment kinds.
                fragment.onPaymentFailed()
            }

            73849834 -> {
                val navOptions = NavOptions.Builder()
                    .setLaunchSingleTop(true)
                    .setPopUpTo(R.id.viewPagerFragment, false)
                    .build()
                fragment.findNavController().navigate(R.id.viewPagerFragment, null, navOptions)
            }
        }
    }
}
