/*
 * The credential vault: each channel's access and refresh tokens, encrypted with the app's
 * credential cipher (AES-GCM, Android key store) and kept in the vault's preferences file under
 * the channel's name. AppDependencies builds it once (kind 2, the only kind the app builds) over
 * CredentialVault kind 2, the "cyberix_credential_vault" file; the session store reads and writes
 * through it once a channel's tokens have moved out of the plain-text file.
 */
package app.storage

import api.connection.Channel
import app.auth.AuthFailure
import app.auth.AuthResult
import app.auth.CryptoFailure
import app.auth.Credentials
import app.auth.SecretEnvelope
import app.auth.Unavailable
import app.auth.Value
import app.media.CredentialCipher
import app.session.CredentialVault
import java.security.GeneralSecurityException
import org.json.JSONException
import org.json.JSONObject

class ArchiveSelector(
    val store: CredentialVault,
    val kind: Int,
    val cipher: CredentialCipher,
) {

    /**
     * The channel's stored tokens, or null when none are stored. A missing or invalidated key and
     * a value that doesn't decrypt throw the AuthFailure that tells which.
     */
    @Throws(AuthFailure::class)
    fun readCredentials(scope: Channel): Credentials? {
        val stored = store.prefs.getString(scope.name, null) ?: return null
        val plain = cipher.decryptAesGcm(SecretEnvelope.decode(stored))
        return try {
            val json = JSONObject(String(plain, Charsets.UTF_8))
            Credentials(json.getString("access"), json.getString("refresh"))
        } catch (e: JSONException) {
            throw CryptoFailure(e)
        }
    }

    /** Value with the stored tokens (empty ones when none are stored), Unavailable when they can't be read. */
    fun resolveAuth(scope: Channel): AuthResult =
        try {
            Value(readCredentials(scope) ?: Credentials("", ""))
        } catch (failure: AuthFailure) {
            Unavailable(failure)
        }

    /**
     * Encrypts the tokens (the key is made on first use) and stores them under the channel's
     * name. False when the key store or cipher fails or the write isn't saved.
     */
    fun writeCredentials(scope: Channel, credentials: Credentials): Boolean {
        return try {
            val key = CredentialCipher.getCredentialKey() ?: cipher.generateCredentialKey()
            val json = JSONObject().put("access", credentials.access).put("refresh", credentials.refresh)
            val envelope = CredentialCipher.encryptAesGcm(key, json.toString().toByteArray(Charsets.UTF_8))
            store.prefs.edit().putString(scope.name, envelope.encode()).commit()
        } catch (failure: AuthFailure) {
            false
        } catch (e: GeneralSecurityException) {
            false
        }
    }
}
