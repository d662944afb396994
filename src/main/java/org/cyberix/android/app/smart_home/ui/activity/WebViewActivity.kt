/*
 * Hosts a WebView screen that wipes cache, web storage and cookies on every creation, then loads
 * either a camera page or a URL from the intent. A non-empty camera_id extra selects
 * ActivityWebViewClient mode 1 and asks CameraDetailsViewModel to load that camera, with results
 * observed by ResultObserver. Otherwise DEFAULT_MODE is used and the url extra is loaded directly.
 * ActivityWebViewClient writes loadProgressBar and dialog, and onDestroy dismisses any dialog
 * still showing.
 */
package org.cyberix.android.app.smart_home.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import androidx.lifecycle.ViewModelProvider
import app.device.ui.DependencyFactory
import org.cyberix.android.app.smart_home.ui.activity.camera.player.CameraDetailsViewModel
import org.cyberix.android.app.smart_home_services.R
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import app.common.screen.ActivityCallbacks
import app.home.ui.HomeUtils.Companion.setupActivity
import app.util2.SharedHelpers.applyRippleColor
import app.ui.widgets.TwoButtonDialog

open class WebViewActivity : androidx.appcompat.app.AppCompatActivity(), ActivityCallbacks, ScreenActions {

    /**
     * Set in onCreate before any client is attached, because the client hides this view when a
     * page finishes.
     */
    lateinit var loadProgressBar: View
    lateinit var webView: WebView
    /**
     * Set by ActivityWebViewClient when it shows a certificate dialog, and null when none is open.
     */
    var dialog: TwoButtonDialog? = null

    override fun provideLayoutRes() = R.layout.activity_webview

    override fun provideBindingView(): View? = null

    override fun getScreenConfig() = ScreenConfig(
            R.color.bg,
            R.color.bg,
            true, true
    )

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupActivity()
        val backButton = findViewById<View>(R.id.backButton)
        loadProgressBar = findViewById(R.id.loadProgressBar)
        backButton.setOnClickListener { finish() }
        webView = findViewById(R.id.webView)
        webView.isVerticalScrollBarEnabled = true
        webView.webChromeClient = WebChromeClient()
        webView.settings.loadsImagesAutomatically = true
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = false
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.pluginState = WebSettings.PluginState.ON
        webView.settings.mediaPlaybackRequiresUserGesture = false
        webView.settings.domStorageEnabled = true
        webView.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        // Loads skip the cache, and the lines below clear the existing cache, web storage and
        // cookies, so each visit starts without saved session data.
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.requestFocus(View.FOCUS_DOWN)
        webView.clearCache(true)
        WebStorage.getInstance().deleteAllData()
        // Cookie removal runs asynchronously, and the null callback means its completion is not
        // awaited.
        CookieManager.getInstance().removeAllCookies(null)
        findViewById<View>(R.id.webViewLogo).visibility = View.GONE
        val cameraId = intent.getStringExtra("camera_id")
        // TextUtils.isEmpty treats null and an empty string alike, so either one leads to the URL
        // branch.
        if (!TextUtils.isEmpty(cameraId)) {
            webView.webViewClient = ActivityWebViewClient(this, 1)
            ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
                    .get(CameraDetailsViewModel::class).apply {
                resultState.observe(this@WebViewActivity, ResultObserver(this@WebViewActivity, 3))
                // cameraId is non-null here because the isEmpty check above returned false.
                this.loadCameraDetails(cameraId!!, DependencyFactory(3))
            }
        } else {
            webView.webViewClient = ActivityWebViewClient(this, DEFAULT_MODE)
            webView.loadUrl(intent.getStringExtra("url"))
        }
    }

    override fun onResume() {
        // webView.onResume runs before the superclass call, and webView.onPause runs after it in
        // onPause.
        webView.onResume()
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        applyRippleColor(this, null, null, null, R.color.colorActivity)
    }

    override fun onDestroy() {
        // Dismissing here avoids leaving the dialog attached to the window of a destroyed
        // activity.
        if (null != dialog) {
            dialog!!.dismiss()
            dialog = null
        }
        super.onDestroy()
    }

    companion object {
        /**
         * This mode value enables the DEFAULT_MODE branches in ActivityWebViewClient, while camera
         * pages use 1.
         */
        const val DEFAULT_MODE = 0
    }
}
