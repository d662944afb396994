/*
 * The payment flow's result on the payment screens.
 * Written from ActivityResultHandler kind 8 (left out), its one creator being this screen.
 */
package app.dispatch6

import androidx.activity.result.ActivityResult
import androidx.core.os.bundleOf
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import org.cyberix.android.app.smart_home_services.R
import androidx.activity.result.ActivityResultCallback

class BasePaymentResult<O>(val target: Any) : ActivityResultCallback<O> {

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onActivityResult(result: O) {
        // Switches on three specific result codes. Any other code, including
        // RESULT_OK (-1) and RESULT_CANCELED (0), does nothing.
        val fragment = target as BasePaymentFragment<*>
        val activityResult = result as ActivityResult
        // These options pop every entry above viewPagerFragment but keep the pager itself.
        // With launchSingleTop, navigating to the pager reuses its existing entry instead
        // of pushing a copy.
        val navOptions = NavOptions.Builder()
            .setLaunchSingleTop(true)
            .setPopUpTo(R.id.viewPagerFragment, false)
            .build()
        val data = activityResult.data
        when (activityResult.resultCode) {
            53840823 -> {
                // Code 53840823 opens tariff details with the subscriptionId and tariffId
                // extras. Each is null when the data or the extra is absent.
                // isTariffChange is read from this fragment's own arguments, and
                // isPaidSubscription is always true.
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
                // Code 43849846 only shows the payment error and leaves navigation
                // untouched.
                fragment.onPaymentFailed()
            }

            73849834 -> {
                // Code 73849834 returns to the pager with no arguments, using the options
                // above.
                fragment.findNavController().navigate(R.id.viewPagerFragment, null, navOptions)
            }
        }
    }
}
