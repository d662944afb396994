/*
 * Receives the Wi-Fi state broadcasts for the sign-in activity and runs the callback that the
 * greetings screen set on it.
 */
package greetings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.cyberix.android.app.smart_home.ui.activity.login.LoginActivity

class WifiStateReceiver(private val activity: LoginActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        activity.wifiStateCallback?.invoke()
    }
}
