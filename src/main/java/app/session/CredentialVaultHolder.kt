/*
 * The session store's sync side: it says where each channel's tokens live and moves them from the
 * plain-text "authiot" file (CredentialVault kind 0) into the encrypted credential vault, noting
 * each moved channel in the state file (CredentialVault kind 1, "migrated_<channel>"). Reads,
 * writes and moves run under one lock, AppDependencies.lock. AppDependencies builds the one
 * instance (getSyncStore); the start runs migrate for every channel.
 */
package app.session

import android.content.Context
import api.connection.Channel
import app.auth.AlreadyMigrated
import app.auth.AuthState
import app.auth.Credentials
import app.auth.Failed
import app.auth.FailureReason
import app.auth.Migrated
import app.auth.NothingToMigrate
import app.storage.ArchiveSelector
import java.util.Locale
import storage.CredentialStorage

class CredentialVaultHolder(
    val legacy: CredentialVault,
    val vault: ArchiveSelector,
    val state: CredentialVault,
) {

    fun runSynchronized(block: () -> Any?): Any? = synchronized(AppDependencies.lock) { block() }

    /** VAULT once the channel's tokens have moved (or it had none), LEGACY_PLAINTEXT before. */
    fun getMigrationState(scope: Channel): CredentialStorage =
        if (state.prefs.getBoolean(migratedKey(scope), false)) CredentialStorage.VAULT
        else CredentialStorage.LEGACY_PLAINTEXT

    /**
     * Moves the channel's plain-text tokens into the vault. A channel that moved before only drops
     * plain-text tokens the vault already holds (and moves any that differ); one with no tokens is
     * marked as moved.
     */
    fun migrate(scope: Channel): AuthState = synchronized(AppDependencies.lock) {
        val tokens = legacy.loadTokens(scope)
        if (state.prefs.getBoolean(migratedKey(scope), false)) {
            when {
                tokens.isEmpty -> AlreadyMigrated
                vault.readCredentials(scope) != tokens -> migrateTokens(scope, tokens)
                else -> {
                    dropLegacyTokens(scope)
                    AlreadyMigrated
                }
            }
        } else if (tokens.isEmpty) {
            state.prefs.edit().putBoolean(migratedKey(scope), true).commit()
            NothingToMigrate
        } else {
            migrateTokens(scope, tokens)
        }
    }

    /** Writes the tokens to the vault and reads them back before the plain-text copy is dropped. */
    fun migrateTokens(scope: Channel, tokens: Credentials): AuthState {
        if (!vault.writeCredentials(scope, tokens)) {
            return Failed(FailureReason.WRITE_FAILED)
        }
        if (vault.readCredentials(scope) != tokens) {
            vault.store.prefs.edit().remove(scope.name).commit()
            return Failed(FailureReason.READBACK_MISMATCH)
        }
        state.prefs.edit().putBoolean(migratedKey(scope), true).commit()
        dropLegacyTokens(scope)
        return Migrated
    }

    private fun dropLegacyTokens(scope: Channel) {
        legacy.prefs.edit()
            .remove(TokenStore.authTokenKey(scope))
            .remove(TokenStore.refreshTokenKey(scope))
            .commit()
    }

    private fun migratedKey(scope: Channel) = "migrated_" + scope.name.lowercase(Locale.ROOT)

    companion object {
        /** The app's one sync store (AppDependencies' cache). */
        @JvmStatic
        fun get(context: Context): CredentialVaultHolder = AppDependencies.PROVIDER_4.getSyncStore(context)
    }
}
