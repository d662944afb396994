/*
 * The payment page's back press: steps back through the WebView's history, one page a press, and
 * closes the payment once no page is left behind.
 */
package app.payment

import androidx.activity.OnBackPressedCallback
import org.cyberix.android.app.smart_home.ui.activity.tariff.WebViewPaymentActivity

class PaymentBackPressCallback(val activity: WebViewPaymentActivity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        val webView = activity.binding.badgeGroup
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            WebViewPaymentActivity.closePayment(activity)
        }
    }
}
