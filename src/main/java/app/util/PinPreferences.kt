/*
 * The preferences behind the PIN screens: whether a PIN is needed, the stored PIN proof and the
 * salt it is computed with.
 */
package app.util

import android.content.SharedPreferences
import android.util.Base64
import androidx.core.content.edit
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import security.PinHasher
import java.security.SecureRandom

class PinPreferences {
    val preferences: SharedPreferences =
        ApplicationSmartHome.instance.getSharedPreferences("pin_code_prefs", 0)
    val authenticator = PinHasher()

    /** The salt is made once and kept, so a saved proof stays comparable. */
    fun salt(): String {
        preferences.getString("pin_salt", null)?.let { return it }
        val bytes = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val salt = Base64.encodeToString(bytes, Base64.NO_WRAP)
        preferences.edit { putString("pin_salt", salt) }
        return salt
    }

    /** The saved proof; a PIN still kept in plain text under "pin_code" is turned into one. */
    fun readProof(salt: String): String {
        val proof = preferences.getString("pin_code_hash", "").orEmpty()
        val legacyPin = preferences.getString("pin_code", "").orEmpty()
        return if (proof.isEmpty() && legacyPin.isNotEmpty()) authenticator.computePinProof(legacyPin, salt) else proof
    }
}
