/*
 * Sign-in screen that the start screen opens when no session is stored. It hosts the auth
 * screens (greetings, login, registration, password recovery, one-time code, social sign-in,
 * server and local center choice) in one navigation graph that starts at the greetings screen.
 * The greetings screen keeps its Wi-Fi receiver and the callback that receiver runs here, so they
 * live as long as the activity. When a local platform is ready the app goes back to the start
 * screen, which routes on to the main screen.
 */
package org.cyberix.android.app.smart_home.ui.activity.login

import android.content.BroadcastReceiver
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import org.cyberix.android.app.smart_home.ui.activity.StartAppActivity
import org.cyberix.android.app.smart_home_services.R

class LoginActivity : AppCompatActivity() {

    /** Run by [wifiReceiver] when the Wi-Fi network goes away or changes. */
    var wifiStateCallback: (() -> Any?)? = null

    /** Created once by the greetings screen and registered while that screen is resumed. */
    var wifiReceiver: BroadcastReceiver? = null

    val navController: NavController
        get() = (supportFragmentManager.findFragmentById(R.id.authNavHost) as NavHostFragment).navController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The greetings screen reads the action of the current intent when it is shown again.
        setIntent(intent)
    }

    fun openPasswordRecovery() {
        navController.navigate(R.id.forgotAuthFragment)
    }

    /** A null value counts as not loading. */
    fun onLoadingChanged(loading: Boolean?) {
        findViewById<View>(R.id.loginProgress).visibility = if (loading == true) View.VISIBLE else View.GONE
    }

    fun onLocalPlatformReady() {
        finish()
        startActivity(Intent(this, StartAppActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        })
    }
}
