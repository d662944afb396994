/*
 * Moves the user between the login, start and web view screens by finishing the current activity
 * and starting the next with no transition animation. goToLogin needs an instance for its string
 * resource; the companion helpers need none.
 */
package app.session

import android.content.Context
import android.content.Intent
import android.app.Activity
import browser.BrowserUtils
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.StartAppActivity
import org.cyberix.android.app.smart_home.ui.activity.WebViewActivity
import org.cyberix.android.app.smart_home.ui.activity.login.LoginActivity
import org.cyberix.android.app.smart_home_services.R

class AppNavigator(
    val context: ApplicationSmartHome
) {
    constructor() : this(ApplicationSmartHome.instance)

    fun goToLogin(host: Activity) {
        // The host finishes first; overridePendingTransition(0, 0) then removes the animation, and
        // CLEAR_TOP with NEW_TASK reuses an existing login activity in the task.
        host.finish()
        val intent = Intent(host, LoginActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            action = context.getString(R.string.action_login_screen)
        }
        host.overridePendingTransition(0, 0)
        host.startActivity(intent)
    }

    /** Opens the page in the browser (the auth screens' privacy policy link). */
    fun openUrlInBrowser(context: Context, url: String) = BrowserUtils.openUrlInBrowser(context, url)

    companion object {
        fun returnToStart(host: Activity) {
            // Does nothing unless the host is a LoginActivity; NEW_TASK with CLEAR_TASK empties
            // the task so the start screen becomes its root.
            val activity = host as? LoginActivity ?: return
            activity.finish()
            val intent = Intent(activity, StartAppActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            activity.overridePendingTransition(0, 0)
            activity.startActivity(intent)
        }

        /**
         * The URL is passed to WebViewActivity under the "url" extra.
         */
        fun webViewIntent(
            context: Context?,
            url: String
        ): Intent = Intent(context, WebViewActivity::class.java)
            .putExtra("url", url)
    }
}
