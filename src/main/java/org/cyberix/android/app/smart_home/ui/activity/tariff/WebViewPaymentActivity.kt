/*
 * Runs a payment confirmation page in a WebView. onCreate takes the confirmation url and order id
 * from lazy values, configures the WebView, clears its cache, web storage and cookies, and then
 * either loads the url or finishes at once when the url is invalid. Page events go to
 * RouterWebViewClient, and the back press callback is registered only between onStart and onStop.
 * checkPaymentStatus asks for the order status on the IO scheduler and delivers the outcome on the
 * main thread to handlers bound to the activity. finishWithResult sets the result code, adding the
 * subscription id and recurrence flag when a subscription id is given, and finishes.
 */
package org.cyberix.android.app.smart_home.ui.activity.tariff

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.internal.functions.Functions
import app.util3.AppUtils
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.URLUtil
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.appcompat.app.AppCompatActivity
import io.appmetrica.analytics.AppMetrica
import app.lambda.BackPressCallback
import logging.Logger3 as AppLog
import org.cyberix.android.app.smart_home_services.R
import app.payment.ActivityValueProvider
import app.payment.PaymentExtrasProvider
import app.payment.PaymentViewModel
import app.payment.RouterWebViewClient
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import app.common.screen.ActivityCallbacks as ScreenViewProvider
import app.home.ui.HomeUtils
import observers.ConsumerObserver
import urls.UrlUtils as UrlText
import androidx.lifecycle.ViewModelLazy
import org.cyberix.android.app.smart_home_services.databinding.ActivityPaymentBinding as PaymentActivityBinding
import org.cyberix.android.iotapi.entity.tariff.Order
import org.cyberix.android.iotapi.entity.tariff.PaymentStatus
import app.ui.util.ViewUtils

class WebViewPaymentActivity : AppCompatActivity(), ScreenViewProvider, ScreenActions {

    lateinit var binding: PaymentActivityBinding

    /**
     * Built lazily as a PaymentViewModel from three providers bound to this activity;
     * checkPaymentStatus reads it through the same field.
     */
    val viewModel = ViewModelLazy(
        PaymentViewModel::class,
        ActivityValueProvider(this, 1),
        ActivityValueProvider(this, 0),
        ActivityValueProvider(this, 2),
    )

    /**
     * Computed on first read by PaymentExtrasProvider(this, 0) and cast to String at every use, so
     * a non-string value throws ClassCastException.
     */
    val confirmationUrl = lazy(PaymentExtrasProvider(this, 0))

    val orderId = lazy(PaymentExtrasProvider(this, 1))

    /**
     * Read and cast to Boolean only in finishWithResult, and only when a subscription id is
     * present.
     */
    val isRecurrent = lazy(PaymentExtrasProvider(this, 2))

    /**
     * Kept as a field so onStop removes the same instance onStart added; each start adds it again.
     */
    val backPressCallback = BackPressCallback(11, this)

    /** No layout resource: the content is the view provideBindingView inflates. */
    override fun provideLayoutRes(): Int = 0

    override fun provideBindingView(): View {
        binding = PaymentActivityBinding.inflate(layoutInflater)
        return binding.rootView as ConstraintLayout
    }

    override fun getScreenConfig(): ScreenConfig {
        return ScreenConfig(R.color.bg, R.color.bg)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        HomeUtils.setupActivity(this)

        // The progress bar is made visible before any page load starts.
        ViewUtils.setVisible(binding.avatar as ProgressBar, true)

        (binding.imageView as ImageView).setOnClickListener { backPressCallback.handleOnBackPressed() }

        val logger = AppLog.tree
        // Only the form returned by stripUrlSuffix is logged, never the raw url.
        logger.debug("payment confirmation url %s", UrlText.stripUrlSuffix(confirmationUrl.value as String))

        logger.debug("payment order id %s", orderId.value as String)

        (binding.badgeGroup as WebView).isVerticalScrollBarEnabled = true
        (binding.badgeGroup as WebView).webViewClient = RouterWebViewClient(this, 0)
        (binding.badgeGroup as WebView).settings.loadsImagesAutomatically = true
        (binding.badgeGroup as WebView).settings.javaScriptEnabled = true
        (binding.badgeGroup as WebView).settings.allowFileAccess = true
        (binding.badgeGroup as WebView).scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        (binding.badgeGroup as WebView).settings.javaScriptCanOpenWindowsAutomatically = true
        (binding.badgeGroup as WebView).settings.pluginState = WebSettings.PluginState.ON
        (binding.badgeGroup as WebView).settings.mediaPlaybackRequiresUserGesture = false
        (binding.badgeGroup as WebView).settings.domStorageEnabled = true
        (binding.badgeGroup as WebView).settings.setRenderPriority(WebSettings.RenderPriority.HIGH)

        (binding.badgeGroup as WebView).settings.setCacheMode(WebSettings.LOAD_NO_CACHE)

        (binding.badgeGroup as WebView).requestFocus(View.FOCUS_DOWN)
        (binding.badgeGroup as WebView).clearCache(true)
        // WebStorage and CookieManager are process-wide instances, so this clears storage and
        // cookies for every WebView in the app before the page loads.
        WebStorage.getInstance().deleteAllData()
        CookieManager.getInstance().removeAllCookies(null)
        // A valid url logs purchase_checkout to both analytics sinks and loads the page; otherwise
        // purchase_error is logged and the activity finishes with no subscription id, so the
        // result carries no extras.
        if (URLUtil.isValidUrl(confirmationUrl.value as String)) {
            AppUtils.logEvent(this, "ANALYTICS_TARIFFS_TAG", "purchase_checkout")
            AppMetrica.reportEvent("purchase_checkout")

            (binding.badgeGroup as WebView).loadUrl(confirmationUrl.value as String)
        } else {
            logger.error(
                "Order confirmation url is not valid %s",
                UrlText.stripUrlSuffix(confirmationUrl.value as String)
            )

            AppUtils.logEvent(this, "ANALYTICS_TARIFFS_TAG", "purchase_error")
            AppMetrica.reportEvent("purchase_error")

            // Result code reported for an invalid confirmation url
            finishWithResult(43849846, subscriptionId = null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Loading is stopped before destroy, after super.onDestroy; binding was set in createView.
        val webView = binding.badgeGroup as WebView
        webView.stopLoading()
        webView.destroy()
    }

    override fun onStart() {
        super.onStart()

        // Without an owner, the callback stays registered until remove in onStop, so back presses
        // reach it only while the activity is started.
        onBackPressedDispatcher.addCallback(backPressCallback)
    }

    override fun onStop() {
        super.onStop()

        backPressCallback.remove()
    }

    /**
     * A non-null subscriptionId returns an Intent with subscriptionId and isPaymentRecurrent; null
     * returns only the code. In both cases the activity then finishes.
     */
    fun finishWithResult(
        resultCode: Int,
        subscriptionId: String?,
    ) {
        if (subscriptionId != null) {
            val resultIntent = Intent().apply {
                putExtra("subscriptionId", subscriptionId)
                putExtra("isPaymentRecurrent", isRecurrent.value as Boolean)
            }
            setResult(resultCode, resultIntent)
        } else {
            setResult(resultCode)
        }

        finish()
    }

    companion object {

        const val DEFAULT_VALUE_INT = 0

        /** The name PaymentExtrasProvider reads the same default under. */
        const val DEFAULT_VALUE = DEFAULT_VALUE_INT

        @JvmStatic
        fun checkPaymentStatus(activity: WebViewPaymentActivity) {
            val viewModel = activity.viewModel.value as PaymentViewModel
            val orderId = activity.orderId.value as String
            val onError = PaymentExtrasProvider(activity, 3)
            @Suppress("UNCHECKED_CAST")
            val request = (viewModel.api.getOrderPaymentResult2(orderId) as io.reactivex.Observable<Order>)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            val observer = ConsumerObserver<Order>(
                { order -> onOrderStatus(activity, order, onError) },
                { onError.invoke() },
                Functions.EMPTY_ACTION,
            )
            request.subscribe(observer)
            viewModel.paymentDisposables.add(observer)
        }

        /**
         * A paid order returns the success code with its subscription; an order not paid yet is
         * still pending (as when its status can't be read); any payment error returns the error code.
         */
        private fun onOrderStatus(activity: WebViewPaymentActivity, order: Order, pending: PaymentExtrasProvider) {
            when (order.status) {
                PaymentStatus.SUCCEEDED.name -> activity.finishWithResult(53840823, order.subscriptionId)
                PaymentStatus.NOT_PAID.name -> pending.invoke()
                else -> activity.finishWithResult(43849846, subscriptionId = null)
            }
        }

        /** Back with no page history left: the payment screen closes on the order's status. */
        @JvmStatic
        fun closePayment(activity: WebViewPaymentActivity) = checkPaymentStatus(activity)
    }
}
