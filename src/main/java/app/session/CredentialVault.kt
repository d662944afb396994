/*
 * Wraps one SharedPreferences file, chosen once by the constructor, and reads or clears fixed keys
 * in it. Push registration data and cloud or local auth tokens are read by key name. The methods
 * never check which file was chosen, so a vault built with one kind reads those keys from that
 * kind's file only.
 */
package app.session

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import api.connection.Channel as AuthScope
import app.auth.Credentials
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import push.commands.PushProvider
import push.commands.PushRegistration
import push.commands.StorageLocation
import org.greenrobot.eventbus.EventBus

class CredentialVault {
    val prefs: SharedPreferences

    constructor() {
        // The no-argument form takes its file from the application instance instead of a passed
        // Context.
        prefs = ApplicationSmartHome.instance.getSharedPreferences("irPrefs", Context.MODE_PRIVATE)
    }

    /**
     * Kinds 1 to 5 pick their own files. Any other kind, 0 included, opens "authiot", the same
     * file ServiceDefinitions kind 6 gives to TokenStore.
     */
    constructor(context: Context, kind: Int) {
        when (kind) {
            1 -> {
                prefs = context.applicationContext.getSharedPreferences("cyberix_credential_vault_state", Context.MODE_PRIVATE)
            }
            2 -> {
                prefs = context.applicationContext.getSharedPreferences("cyberix_credential_vault", Context.MODE_PRIVATE)
            }
            3 -> {
                prefs = context.applicationContext.getSharedPreferences("push_buffer_prefs", Context.MODE_PRIVATE)
                // Every vault built with kind 3 calls EventBus.start() once as it is constructed.
                EventBus.getDefault()
            }
            4 -> {
                prefs = context.applicationContext.getSharedPreferences("cyberix_push_registration", Context.MODE_PRIVATE)
            }
            5 -> {
                prefs = context.applicationContext.getSharedPreferences("cyberix_push_seen", Context.MODE_PRIVATE)
            }
            else -> {
                prefs = context.applicationContext.getSharedPreferences("authiot", Context.MODE_PRIVATE)
            }
        }
    }

    /**
     * Returns null when the token or provider is absent, or when the stored provider name matches
     * no PushProvider entry. Other strings default to "", and a missing "local" flag means CLOUD.
     */
    fun loadCredentials(): PushRegistration? {
        val token = prefs.getString("token", null) ?: return null
        val providerName = prefs.getString("provider", null) ?: return null
        val provider = PushProvider.entries.firstOrNull { it.name == providerName } ?: return null
        return PushRegistration(
            accountKey = prefs.getString("account", "") ?: "",
            environment = if (prefs.getBoolean("local", false)) StorageLocation.LOCAL else StorageLocation.CLOUD,
            applicationId = prefs.getString("application", "") ?: "",
            provider = provider,
            installationId = prefs.getString("installation", "") ?: "",
            token = token
        )
    }

    fun clear2() {
        // Removes every key in the chosen file, not only the keys these methods read.
        prefs.edit { clear() }
    }

    /**
     * CLOUD reads "auth_token" and "refresh_token", while LOCAL reads the same names with the
     * "_sl" suffix. Missing keys give empty strings, never null.
     */
    fun loadTokens(scope: AuthScope): Credentials {
        return Credentials(
            access = prefs.getString(
                when (scope) {
                    AuthScope.CLOUD -> "auth_token"
                    AuthScope.LOCAL -> "auth_token_sl"
                }, ""
            ) ?: "",
            refresh = prefs.getString(
                when (scope) {
                    AuthScope.CLOUD -> "refresh_token"
                    AuthScope.LOCAL -> "refresh_token_sl"
                }, ""
            ) ?: ""
        )
    }
}
