/*
 * Opens the subscription's licence agreement link in the browser, or reports an invalid link. Written from
 * its caller; it was kind 2 of the merged app.chat.ActionClickListener, whose target and argument
 * it keeps.
 */
package app.payment

import android.view.View
import android.webkit.URLUtil
import app.logging.Logger3 as AnalyticsLogger
import dispatch.AppUtils
import org.cyberix.android.iotapi.entity.tariff.Subscription

/** Opens the subscription's payment link in the browser, or reports an invalid link. */
class PaymentLinkClickListener(private val target: Any?, private val argument: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        val paymentDetailsFragment = target as PaymentDetailsFragment2
        val subscription = argument as Subscription
        // The raw URL is logged before validation, so rejected links are recorded too.
        AnalyticsLogger.log.info("Link clicked %s", subscription.licenseUrl)
        // URLUtil.isValidUrl accepts only strings with a recognised scheme. Anything else
        // is reported through onInvalidLink instead of being opened.
        if (URLUtil.isValidUrl(subscription.licenseUrl)) {
            AppUtils.openUrlInBrowser(paymentDetailsFragment.requireContext(), subscription.licenseUrl)
        } else {
            paymentDetailsFragment.onInvalidLink()
        }
    }
}
