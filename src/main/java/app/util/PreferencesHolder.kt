/*
 * The app's own preferences: the default preferences file of the application. The house view
 * models keep the user info and the picked section per house in it, the push services the last
 * token sent, the showcases their done flags. Callers read the file under three names
 * (sharedPreferences, preferences, value); all three are the same SharedPreferences.
 */
package app.util

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import app.network2.SslSocketFactoryProvider
import app.push.ServerPreferences
import org.cyberix.android.app.smart_home.ApplicationSmartHome

class PreferencesHolder {
    @JvmField
    val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(ApplicationSmartHome.instance)

    @JvmField
    val preferences: SharedPreferences = sharedPreferences

    @JvmField
    val value: SharedPreferences = sharedPreferences

    /** The showcase file, where the platform versions are kept for PlatformVersionCheck and the screens that read them. */
    @JvmField
    val showcase: SharedPreferences = ApplicationSmartHome.instance.getSharedPreferences("showcase", android.content.Context.MODE_PRIVATE)

    /**
     * The last push token sent to the server (empty once deleted or before login); logout reads it
     * back as last_sent_firebase_token. The push callers write it under four names.
     */
    fun setToken(token: String?) {
        preferences.edit().putString("last_sent_firebase_token", token ?: "").apply()
    }

    fun setLastSentToken(token: String?) = setToken(token)

    fun saveSentToken(token: String?) = setToken(token)

    fun setPushToken(token: String?) = setToken(token)

    companion object {
        /** The account and installation the push registration is saved for: the server settings. */
        @JvmStatic
        val instance: ServerPreferences
            get() = SslSocketFactoryProvider.deviceSettings
    }
}
