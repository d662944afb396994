/*
 * Reads whether a PIN is required and stores a PIN only as a proof computed from the PIN and a
 * salt, both through the preferences held by one PinPreferences object.
 */
package app.session

import android.content.SharedPreferences
import androidx.core.content.edit
import app.util.PinPreferences
import security.PinHasher

class PinStore(i: Int) {
    val store: PinPreferences

    init {
        when (i) {
            1 -> {
                store = PinPreferences()
            }
            else -> {
                store = PinPreferences()
            }
        }
    }

    /**
     * An absent key reads as false, so a fresh install asks for no PIN.
     */
    /** The login screen reads the same preferences under this name. */
    val storage: PinPreferences get() = store

    fun isPinNeeded(): Boolean =
        (store.preferences as SharedPreferences).getBoolean("pin_needed", false)

    /** A PIN is saved (as its proof). */
    fun hasPin(): Boolean = store.readProof(store.salt()).isNotEmpty()

    /** The entered PIN gives the saved proof. */
    fun matches(pin: String): Boolean {
        val salt = store.salt()
        val proof = store.readProof(salt)
        return proof.isNotEmpty() && proof == (store.authenticator as PinHasher).computePinProof(pin, salt)
    }

    fun savePin(pin: String) {
        val s = store
        (s.preferences as SharedPreferences).edit {
            // In both branches "pin_code" is removed, so after any save only "pin_code_hash" can
            // hold a PIN value.
            if (pin.isEmpty()) {
                remove("pin_code_hash")
            } else {
                val proof = (s.authenticator as PinHasher).computePinProof(pin, s.salt())
                putString("pin_code_hash", proof)
            }
            remove("pin_code")
        }
    }
}
