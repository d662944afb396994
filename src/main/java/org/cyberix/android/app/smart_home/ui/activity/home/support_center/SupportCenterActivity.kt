/*
 * Hosts the support center with the activity_support_center layout, using the bg color for both
 * the status and navigation bars. It reports itself as a camera screen that allows fullscreen, and
 * it only logs when the server becomes available.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.support_center

import android.view.View
import logging.Logger
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig

class SupportCenterActivity : SmartHomeBaseActivity(), ScreenActions {
    override fun provideLayoutRes(): Int {
        return R.layout.activity_support_center
    }

    override fun isCameraScreen(): Boolean = true

    override fun onServerRestored() {
        Logger.tree.info("onServerAvailable")
    }

    override fun getScreenConfig(): ScreenConfig {
        return ScreenConfig(
            R.color.bg,
            R.color.bg
        )
    }

    /**
     * The View parameter fits an XML onClick handler. The activity finishes instead of navigating.
     */
    fun onBackToHome(view: View) {
        finish()
    }

    override val isFullscreenAllowed: Boolean
        get() = true
}
