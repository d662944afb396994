/*
 * The app's own settings file as the support ticket reads it: prefs is the auth preferences of the
 * server settings, where the file logger keeps the name of its log file (logFilename).
 */
package app.network2

import android.content.SharedPreferences

class Preferences private constructor(val prefs: SharedPreferences) {
    companion object {
        @JvmStatic
        val instance: Preferences
            get() = Preferences(SslSocketFactoryProvider.deviceSettings.authPrefs)
    }
}
