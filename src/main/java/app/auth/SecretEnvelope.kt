/*
 * Holds an encrypted secret's iv and ciphertext as byte arrays, comparing and hashing them by
 * content rather than by array identity.
 */
package app.auth

import java.util.Base64

/**
 * Зашифрованный контейнер секрета: `iv` и `ciphertext`.
 */
class SecretEnvelope(
    val iv: ByteArray,
    val ciphertext: ByteArray,
) {
    /**
     * contentEquals is needed because == on ByteArray checks identity.
     */
    override fun equals(other: Any?): Boolean =
        this === other
            || (
                other is SecretEnvelope
                    && iv.contentEquals(other.iv)
                    && ciphertext.contentEquals(other.ciphertext)
            )

    // Версия формата входит в хеш первым слагаемым.
    override fun hashCode(): Int = 31 * (31 * VERSION + iv.contentHashCode()) + ciphertext.contentHashCode()

    /**
     * Both arrays are printed element by element.
     */
    override fun toString(): String =
        "SecretEnvelope(version=$VERSION, iv=${iv.contentToString()}, ciphertext=${ciphertext.contentToString()})"

    /** The stored form: the format version, then iv and ciphertext in Base64, joined by ':'. */
    fun encode(): String = "$VERSION:${encoder.encodeToString(iv)}:${encoder.encodeToString(ciphertext)}"

    companion object {
        private const val VERSION = 1
        private val encoder = Base64.getEncoder()
        private val decoder = Base64.getDecoder()

        /** Reads the form [encode] writes; another version or a damaged value is a CryptoFailure. */
        @JvmStatic
        fun decode(stored: String): SecretEnvelope {
            val parts = stored.split(':')
            if (parts.size != 3 || parts[0] != VERSION.toString()) {
                throw CryptoFailure(IllegalArgumentException("unknown secret format"))
            }
            return try {
                SecretEnvelope(decoder.decode(parts[1]), decoder.decode(parts[2]))
            } catch (e: IllegalArgumentException) {
                throw CryptoFailure(e)
            }
        }
    }
}
