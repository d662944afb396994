/*
 * The app's own preferences: the default preferences file of the application. The house view
 * models keep the user info and the picked section per house in it, the push services the last
 * token sent, the showcases their done flags. Callers read the file under three names
 * (sharedPreferences, preferences, value); all three are the same SharedPreferences.
 */
package app.util

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import org.cyberix.android.app.smart_home.ApplicationSmartHome

class PreferencesHolder {
    @JvmField
    val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(ApplicationSmartHome.instance)

    @JvmField
    val preferences: SharedPreferences = sharedPreferences

    @JvmField
    val value: SharedPreferences = sharedPreferences
}
