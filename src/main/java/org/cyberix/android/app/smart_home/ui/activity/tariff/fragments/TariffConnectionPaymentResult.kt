/*
 * The payment flow's result on the tariff connection screen.
 * Written from ActivityResultHandler kind 10 (left out), its one creator being this screen.
 */
package org.cyberix.android.app.smart_home.ui.activity.tariff.fragments

import androidx.activity.result.ActivityResult
import androidx.core.os.bundleOf
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import org.cyberix.android.app.smart_home_services.R
import androidx.activity.result.ActivityResultCallback

class TariffConnectionPaymentResult<O>(val target: Any) : ActivityResultCallback<O> {

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onActivityResult(result: O) {
        // Behaves like kind 8 for codes 53840823 and 73849834 but differs on
        // 43849846.
        val fragment = target as TariffConnectionFragment
        val activityResult = result as ActivityResult
        val navOptions = NavOptions.Builder()
            .setLaunchSingleTop(true)
            .setPopUpTo(R.id.viewPagerFragment, false)
            .build()
        val data = activityResult.data
        when (activityResult.resultCode) {
            53840823 -> {
                fragment.findNavController().navigate(
                    R.id.tariffDetailsFragment,
                    bundleOf(
                        "subscriptionId" to data?.getStringExtra("subscriptionId"),
                        "tariffId" to data?.getStringExtra("tariffId"),
                        "isTariffChange" to fragment.arguments?.getBoolean("isTariffChange", false),
                        "isPaidSubscription" to true,
                    ),
                    navOptions,
                )
                return
            }

            43849846 -> {
                // When isTariffChange is true, progress is hidden and the
                // failed-to-change-tariff dialog is shown. When it is false,
                // onPaymentFailed runs as in kind 8.
                if (fragment.isTariffChange) {
                    fragment.hideProgress()
                    fragment.showDialog(R.string.failed_to_change_tariff, R.string.failed_to_change_tariff_desc)
                } else {
                    fragment.onPaymentFailed()
                }
            }

            73849834 -> {
                fragment.findNavController().navigate(R.id.viewPagerFragment, null, navOptions)
            }
        }
    }
}
