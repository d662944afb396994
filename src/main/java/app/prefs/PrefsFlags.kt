/*
 * Writes one boolean flag setting.
 */
package app.prefs

import android.content.SharedPreferences

object PrefsFlags {

    @JvmStatic
    fun putBoolean(prefs: SharedPreferences, key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }
}
