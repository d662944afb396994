/*
 * The payment flow's result on the payment details screen.
 * Written from ActivityResultHandler kind 9 (left out), its one creator being this screen.
 */
package org.cyberix.android.app.smart_home.ui.activity.tariff.fragments

import androidx.activity.result.ActivityResult
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import org.cyberix.android.app.smart_home_services.R
import androidx.activity.result.ActivityResultCallback

class PaymentDetailsResult<O>(val target: Any) : ActivityResultCallback<O> {

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onActivityResult(result: O) {
        // Handles the same three codes as kind 8. Code 53840823 reloads the
        // subscription in place instead of navigating.
        val fragment = target as PaymentDetailsFragment
        val activityResult = result as ActivityResult
        when (activityResult.resultCode) {
            53840823 -> {
                fragment.hideProgress()
                // Progress is hidden before the subscription is reloaded; the reloaded
                // subscription is shown in the "paid" sheet.
                fragment.viewModel.getSubscriptionWithPaymentStatus(fragment.subscriptionId, PaymentDetailsPaidCallback(fragment))
                return
            }

            43849846 -> {
                fragment.onPaymentFailed()
            }

            73849834 -> {
                // Here the options are built only inside the branch that navigates. They
                // match those of kinds 8 and 10.
                val navOptions = NavOptions.Builder()
                    .setLaunchSingleTop(true)
                    .setPopUpTo(R.id.viewPagerFragment, false)
                    .build()
                fragment.findNavController().navigate(R.id.viewPagerFragment, null, navOptions)
            }
        }
    }
}
