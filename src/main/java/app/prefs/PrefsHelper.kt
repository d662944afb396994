/*
 * Writes one string setting and notes in the log which key changed.
 */
package app.prefs

import android.content.SharedPreferences
import timber.log.Timber

object PrefsHelper {

    @JvmStatic
    fun setAndLog(prefs: SharedPreferences, key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
        Timber.d("prefs: %s updated", key)
    }
}
