/*
 * The account broker of the cloud session: it asks AccountManager for an access token of the
 * shared account ("org.cyberix.android.account", token type "cloud_access") and keeps the last
 * granted token per account name in tokenCache. DeferredInitStep builds one at start and publishes
 * it as UrlMasker.masker; BrokeredAuthenticator and TokenRefresher.brokeredRefresh call
 * fetchAuthToken, SharedAccountsWatcher clears the cache when the account disappears.
 */
package app.accounts

import android.accounts.AccountManager
import android.content.Context
import android.os.Bundle
import app.session.ProviderAction
import auth.NoToken
import auth.ReauthRequired
import auth.TryLater
import auth.token.Granted
import java.security.MessageDigest
import logging.Logger3
import org.cyberix.android.iotapi.net.BrokeredStatus
import org.cyberix.android.iotapi.net.BrokeredToken

class AccountRepository(
    val context: Context,
    /** Returns a Boolean: whether the brokered cloud session is rolled out (ProviderAction kind 1). */
    val brokeredSessionEnabled: ProviderAction,
    /** Gets each granted access token, and "" once the shared account is gone. */
    val onAccessToken: (String) -> Unit,
) {
    /** Single-entry cache from account name to its last granted token, read and written under lock. */
    class TokenCache {
        val lock = Any()
        var accountName: String? = null
        var accountData: String? = null
    }

    val tokenCache = TokenCache()

    /**
     * Returns the broker's status and token. It resolves the account, tries the cache, invalidates
     * the rejected token, asks AccountManager for a fresh one and maps the reply. invalidateToken
     * is the token the caller saw fail. getAuthToken(...).result blocks until the authenticator
     * answers, so this belongs off the main thread.
     */
    fun fetchAuthToken(invalidateToken: String?): BrokeredToken {
        val accountManager = AccountManager.get(context.applicationContext)
        // Only the first account of the type is used, and none at all while the rollout is off.
        val account = if (brokeredSessionEnabled.invoke() as Boolean) {
            accountManager.getAccountsByType(ACCOUNT_TYPE).firstOrNull()
        } else {
            null
        }
        if (account == null) {
            return BrokeredToken.createDefault()
        }
        // A hit needs the cached name to equal this account's name; a cached token equal to the
        // one that failed is stale and refreshed.
        val cached = synchronized(tokenCache.lock) {
            if (tokenCache.accountName == account.name) tokenCache.accountData else null
        }
        if (cached != null && cached != invalidateToken) {
            return BrokeredToken(BrokeredStatus.GRANTED, cached)
        }
        // Invalidated first so that getAuthToken cannot hand the same token back from
        // AccountManager's own cache.
        if (!invalidateToken.isNullOrEmpty()) {
            accountManager.invalidateAuthToken(ACCOUNT_TYPE, invalidateToken)
        }

        // Only the SHA-256 digest of the stale token goes into the options, as lowercase hex.
        val options = Bundle().apply {
            putString("cyberix.refreshReason", "unauthorized")
            if (!invalidateToken.isNullOrEmpty()) {
                putString(
                    "cyberix.staleAccessDigest",
                    MessageDigest.getInstance("SHA-256")
                        .digest(invalidateToken.encodeToByteArray())
                        .joinToString(separator = "") { b -> "%02x".format(b) },
                )
            }
        }

        val result: Bundle = try {
            accountManager.getAuthToken(account, "cloud_access", options, false, null, null).result
        } catch (t: Throwable) {
            // Every failure of the request is logged and mapped to TRY_LATER; the cache stays.
            Logger3.error(t, "shared access request failed")
            return BrokeredToken(BrokeredStatus.TRY_LATER, null)
        }

        // A non-empty token takes precedence over an error code: 1001 asks to sign in again,
        // 1002 to try later, anything else is no token.
        val accessToken = result.getString(AccountManager.KEY_AUTHTOKEN)
        val errorCode = result.get(AccountManager.KEY_ERROR_CODE) as? Int
        val reply = when {
            !accessToken.isNullOrEmpty() -> Granted(accessToken)
            errorCode == 1001 -> ReauthRequired
            errorCode == 1002 -> TryLater
            else -> NoToken
        }

        return when (reply) {
            is Granted -> {
                synchronized(tokenCache.lock) {
                    tokenCache.accountName = account.name
                    tokenCache.accountData = reply.accessToken
                }
                // Outside the lock, on the calling thread.
                onAccessToken(reply.accessToken)
                BrokeredToken(BrokeredStatus.GRANTED, reply.accessToken)
            }
            ReauthRequired -> BrokeredToken(BrokeredStatus.REAUTH_REQUIRED, null)
            TryLater -> BrokeredToken(BrokeredStatus.TRY_LATER, null)
            else -> BrokeredToken.createDefault()
        }
    }

    companion object {
        const val ACCOUNT_TYPE = "org.cyberix.android.account"
    }
}
