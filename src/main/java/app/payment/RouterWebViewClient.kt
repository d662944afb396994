/*
 * Handles WebView page events for two screens, with mode choosing the type that activity is cast
 * to: 0 for the payment page, otherwise the router page. For payment, it hides the progress bar
 * when a page finishes and stops navigation to the payment service host to complete the payment
 * flow. For the router page, it also hides the progress bar, reports the opened device and calls
 * showError when the main document fails.
 */
package app.payment

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import extensions.hide
import org.cyberix.android.app.smart_home.ui.activity.RouterWebViewActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.reportCardOpen as reportDeviceEvent
import org.cyberix.android.app.smart_home.ui.activity.tariff.WebViewPaymentActivity

class RouterWebViewClient(
    val activity: android.app.Activity,
    val mode: Int,
) : WebViewClient() {
    override fun onPageFinished(
        view: WebView?,
        url: String?,
    ) {
        when (mode) {
            0 -> {
                super.onPageFinished(view, url)
                val loadProgressBar = (activity as WebViewPaymentActivity).binding.avatar as ProgressBar
                loadProgressBar.hide()
            }
            else -> {
                super.onPageFinished(view, url)
                val routerActivity = activity as RouterWebViewActivity
                (routerActivity.binding.avatar as ProgressBar).hide()
                if (view != null) {
                    val context = view.context
                    if (context != null) {
                        // A missing device, model or class type becomes an empty string, so the
                        // report is always sent once the view has a context.
                        val model = routerActivity.device?.deviceType?.name ?: ""
                        val classLabel = routerActivity.device?.deviceClassType?.label ?: ""
                        val device = routerActivity.device
                        reportDeviceEvent(
                            context,
                            model,
                            classLabel,
                            if (device != null) device.serial else "",
                        )
                    }
                }
            }
        }
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?,
    ) {
        // Only mode 1 reacts here; mode 0 and any other value keep the default handling, unlike
        // onPageFinished, where every non-zero mode takes the router path.
        when (mode) {
            1 -> {
                super.onReceivedError(view, request, error)
                // Failures of subresources are ignored; only a main-frame failure logs the code
                // and calls showError().
                if (request != null && request.isForMainFrame) {
                    timber.log.Timber.d("onReceivedError %s", error?.errorCode)
                    (activity as RouterWebViewActivity).showLoadFailedDialog()
                }
            }
            else -> super.onReceivedError(view, request, error)
        }
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?,
    ) {
        when (mode) {
            1 -> {
                super.onReceivedHttpError(view, request, errorResponse)
                // The same main-frame filter as in onReceivedError, applied to HTTP error
                // statuses.
                if (request != null && request.isForMainFrame) {
                    timber.log.Timber.d("onReceivedHttpError %s", errorResponse?.statusCode)
                    (activity as RouterWebViewActivity).showLoadFailedDialog()
                }
            }
            else -> super.onReceivedHttpError(view, request, errorResponse)
        }
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?,
    ): Boolean {
        when (mode) {
            0 -> {
                if (request!!.url != null) {
                    // Matching ignores case and accepts the exact host or a suffix that starts
                    // with a dot, so a subdomain matches, but a host that ends in the same letters
                    // without the dot does not.
                    val host = request.url.host
                    // The payment is finished once the page goes to the payment service.
                    if (host != null && (host.equals("yoomoney.ru", true) || host.endsWith(".yoomoney.ru", true))) {
                        WebViewPaymentActivity.checkPaymentStatus(activity as WebViewPaymentActivity)
                        // Returning true keeps the WebView from loading that page; the false below
                        // lets every other URL load normally.
                        return true
                    }
                }
                return false
            }
            else -> return super.shouldOverrideUrlLoading(view, request)
        }
    }
}
