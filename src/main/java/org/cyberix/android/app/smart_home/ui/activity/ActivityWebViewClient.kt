/*
 * Supplies WebView callbacks whose behaviour depends on mode. In WebViewActivity.DEFAULT_MODE it
 * shows a two-button dialog for certificate errors, hides the progress bar when a page finishes,
 * blanks requests to one host, and returns an authorization code from a redirect as the activity
 * result. Any other mode keeps the platform defaults, except that after each page load it hides
 * the progress bar and sends a tap to the page centre. The progress bar and dialog field it writes
 * belong to the activity passed in.
 */
package org.cyberix.android.app.smart_home.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import timber.log.Timber
import org.cyberix.android.app.smart_home_services.R
import app.ui.widgets.TwoButtonDialog

/**
 * mode selects the branch in every override. WebViewActivity passes 1 when a camera id is present
 * and DEFAULT_MODE otherwise.
 */
class ActivityWebViewClient(
        val activity: WebViewActivity,
        val mode: Int
) : WebViewClient() {

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError) {
        when (mode) {
            WebViewActivity.DEFAULT_MODE -> {
                val logger = Timber.Forest
                logger.tag(ActivityWebViewClient::class.java.simpleName)
                logger.e("onReceivedSslError %s", error)
                val resources = activity.resources
                // Only four primary error codes get a message. Any other code leaves it empty, so
                // the dialog shows just the proceed text.
                val message = when (error.primaryError) {
                    SslError.SSL_UNTRUSTED -> {
                        resources.getString(R.string.ssl_untrusted_message)
                    }
                    SslError.SSL_EXPIRED -> {
                        resources.getString(R.string.ssl_expired_message)
                    }
                    SslError.SSL_IDMISMATCH -> {
                        resources.getString(R.string.ssl_idmismatch_message)
                    }
                    SslError.SSL_NOTYETVALID -> {
                        resources.getString(
                                R.string.ssl_notyetvalid_message)
                    }
                    else -> ""
                }
                val s = StringBuilder(message)
                        .append(resources.getString(R.string.ssl_proceed))
                        .toString()
                val dialog = TwoButtonDialog(activity,
                        activity.getString(R.string.ssl_error), s,
                        activity.getString(R.string.no_string),
                        activity.getString(R.string.yes_string), false)
                // Stored on the activity so that onDestroy can dismiss it if it is still open.
                activity.dialog = dialog
                dialog.rightClickAction = DeferredAction(6, handler)
                // Cancelling the SslErrorHandler refuses to continue past the certificate error,
                // then the activity finishes.
                dialog.leftClickAction = { handler.cancel(); activity.finish() }
                dialog.showCriticalButtons()
            }
            else -> {
                // Outside DEFAULT_MODE the platform default handles the error, which cancels the
                // load.
                super.onReceivedSslError(view, handler, error)
            }
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        when (mode) {
            WebViewActivity.DEFAULT_MODE -> {
                activity.loadProgressBar.visibility = View.GONE
            }
            else -> {
                super.onPageFinished(view, url)
                // The bar is hidden after the super call, just as in DEFAULT_MODE.
                activity.loadProgressBar.visibility = View.GONE
                // Dispatch a synthetic tap at the centre of the page
                val timestamp = SystemClock.uptimeMillis()
                // This is the centre of the view in pixels; for example, a 1080 by 1920 view gives
                // (540, 960).
                val x = (view.width / 2).toFloat()
                val y = (view.height / 2).toFloat()
                // Both events share the same downTime. Event times of 100 and 102 ms later place
                // the up event 2 ms after the down event.
                val downEvent = MotionEvent.obtain(timestamp, timestamp + 100, MotionEvent.ACTION_DOWN, x, y, 0)
                downEvent.source = InputDevice.SOURCE_CLASS_POINTER
                val upEvent = MotionEvent.obtain(timestamp, timestamp + 102, MotionEvent.ACTION_UP, x, y, 0)
                upEvent.source = InputDevice.SOURCE_CLASS_POINTER
                view.dispatchTouchEvent(downEvent)
                view.dispatchTouchEvent(upEvent)
            }
        }
    }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        return when (mode) {
            WebViewActivity.DEFAULT_MODE -> {
                // Requests to this host get an empty response
                if (request.url.host?.equals("mc.yandex.ru") == true) {
                    // A null data stream gives an empty body, so the request is answered without
                    // reaching the network.
                    WebResourceResponse("text/plain", "UTF-8", null)
                } else {
                    super.shouldInterceptRequest(view, request)
                }
            }
            else -> super.shouldInterceptRequest(view, request)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return when (mode) {
            WebViewActivity.DEFAULT_MODE -> {
                // Any URL containing that text matches, wherever the text appears. The code query
                // parameter may be null and is still put into the result.
                if (url.contains("authorization?code=")) {
                    activity.setResult(Activity.RESULT_OK,
                            Intent().putExtra("auth_code", Uri.parse(url).getQueryParameter("code")))
                    activity.finish()
                    // Returning true stops the WebView from loading the redirect, while false lets
                    // it load normally.
                    true
                } else {
                    false
                }
            }
            else -> super.shouldOverrideUrlLoading(view, url)
        }
    }
}
