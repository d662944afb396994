package app.prefs

import android.content.SharedPreferences

/**
 * The auth settings file as the SSDP discovery reads it: the stored local-center USN (sl_usn).
 * ServerPreferences installs the instance over its auth prefs when it is built.
 */
class PrefsStorage(@JvmField val preferences: SharedPreferences) {

    fun setLocalCenterUsn(usn: String?) = PrefsHelper.setAndLog(preferences, "sl_usn", usn)

    companion object {
        @JvmStatic
        lateinit var instance: PrefsStorage
    }
}
