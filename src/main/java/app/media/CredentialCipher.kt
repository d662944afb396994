/*
 * The app's credential cipher: AES-GCM with the "cyberix.app.credentials" key of the Android key
 * store. A missing or invalidated key is a KeyUnavailableFailure, any other crypto error a
 * CryptoFailure.
 */
package app.media

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import app.auth.AuthFailure
import app.auth.CryptoFailure
import app.auth.KeyUnavailableFailure
import app.auth.SecretEnvelope
import java.security.GeneralSecurityException
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

class CredentialCipher {

    /**
     * Generating under the same alias replaces the stored key, after which envelopes made with the
     * old key fail in decryptAesGcm as CryptoFailure.
     */
    fun generateCredentialKey(): SecretKey {
        val keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        keyGen.init(
            KeyGenParameterSpec.Builder(
                "cyberix.app.credentials",
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
            ).apply {
                setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                // Randomized encryption makes the key store refuse an IV chosen by the caller on
                // encrypt, so encryptAesGcm lets init pick the IV and reads it back.
                setRandomizedEncryptionRequired(true)
                setUserAuthenticationRequired(false)
            }.build(),
        )
        return keyGen.generateKey()
    }

    @Throws(CryptoFailure::class, KeyUnavailableFailure::class)
    fun decryptAesGcm(blob: SecretEnvelope): ByteArray {
        val key = getCredentialKey() ?: throw KeyUnavailableFailure(null)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // KeyPermanentlyInvalidatedException is itself a GeneralSecurityException, so it must be
        // tested first to become KeyUnavailableFailure rather than CryptoFailure. 128 is the GCM
        // tag length in bits.
        runCatching { cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, blob.iv)) }
            .onFailure { e ->
                throw when (e) {
                    is KeyPermanentlyInvalidatedException -> KeyUnavailableFailure(e)
                    is GeneralSecurityException -> CryptoFailure(e)
                    else -> e
                }
            }
        // A tag mismatch, from tampered data or a different key, arrives here as
        // AEADBadTagException and becomes a CryptoFailure.
        return runCatching { cipher.doFinal(blob.ciphertext) }
            .getOrElse { e -> throw if (e is GeneralSecurityException) CryptoFailure(e) else e }
    }

    companion object {
        @JvmStatic
        fun encryptAesGcm(key: SecretKey, data: ByteArray): SecretEnvelope {
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, key)
            // The IV is read after init because the cipher generated it there, and doFinal appends
            // the GCM tag, so ciphertext carries it.
            return SecretEnvelope(
                cipher.iv,
                cipher.doFinal(data),
            )
        }

        /**
         * Returns null when no entry exists under the alias or the entry is not a SecretKey. A
         * failure to load the store or read the key is rethrown as AuthFailure.
         */
        @JvmStatic
        fun getCredentialKey(): SecretKey? {
            return runCatching {
                KeyStore.getInstance("AndroidKeyStore")
                    .apply { load(null) }
                    .getKey("cyberix.app.credentials", null) as? SecretKey
            }.fold(
                onSuccess = { it },
                onFailure = { e -> throw AuthFailure(e) },
            )
        }
    }
}
