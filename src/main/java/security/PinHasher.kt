/*
 * Computes the proof stored in place of a PIN: SHA-256 over the salt and the PIN, hex encoded.
 */
package security

import java.security.MessageDigest

class PinHasher {
    fun computePinProof(pin: String, salt: String): String =
        MessageDigest.getInstance("SHA-256").digest((salt + pin).toByteArray())
            .joinToString("") { "%02x".format(it) }
}
