/*
 * Logs the account out on this device and opens the login screen. The app's own state is wiped
 * first: the device phrases and Wi-Fi device hints, the IR promotion flag, the "auth" preferences
 * (guard_ keys stay, the PIN timeout is reset), the push token files and the intro showcase flags;
 * the tokens of both channels are dropped and, of the session storage, only the server settings
 * survive. Nothing happens when no account is stored. The login screen starts last, in a new task
 * that replaces the current one, with no transition.
 */
package app.home2

import android.app.Activity
import android.content.Intent
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.login.LoginActivity
import timber.log.Timber

object AccountLogout {
    /** The session storage keys that keep the chosen server across a logout. */
    private val SERVER_KEYS = setOf(
        "server_url", "remote_server_url", "sl_server_url", "picked_server", "custom_server_urls", "slgate",
    )

    @JvmStatic
    fun logoutAccountWithAllData(activity: Activity) {
        val settings = SslSocketFactoryProvider.deviceSettings
        if (settings.getAccountName().isEmpty() && settings.getSlAccountName().isEmpty()) {
            Timber.i("logout skipped: account is already cleared")
            return
        }
        Timber.i("logoutAccountWithAllData")
        activity.getSharedPreferences("key_device_phrases_prefs", 0).edit()
            .putBoolean("key_device_phrases_prefs_showed", false).apply()
        val context = ApplicationSmartHome.instance
        context.getSharedPreferences("wifi_device_prefs", 0).edit().clear().apply()
        context.getSharedPreferences("irPrefs", 0).edit().putBoolean("promoteIsVisible", true).apply()

        val authPrefs = context.getSharedPreferences("auth", 0)
        val authEditor = authPrefs.edit()
        for (key in authPrefs.all.keys) {
            if (!key.startsWith("guard_")) authEditor.remove(key)
        }
        authEditor.putInt("pin_code_timeout", 0).apply()
        context.getSharedPreferences("firebase", 0).edit().clear().apply()
        context.getSharedPreferences("huawei", 0).edit().clear().apply()
        context.getSharedPreferences("showcase", 0).edit()
            .putBoolean("is_showcase_done", false)
            .putBoolean("is_guard_showcase_done", false)
            .putInt("last_showcase_page", 0)
            .apply()

        // Tokens go first (with the shared accounts and the local center's token store), then
        // every session entry but the server settings.
        settings.clearTokens(false)
        settings.clearTokens(true)
        val sessionEditor = settings.authPrefs.edit()
        for (key in settings.authPrefs.all.keys) {
            if (key !in SERVER_KEYS) sessionEditor.remove(key)
        }
        sessionEditor.apply()

        val intent = Intent(activity, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        activity.startActivity(intent)
        activity.overridePendingTransition(0, 0)
        activity.finish()
    }
}
