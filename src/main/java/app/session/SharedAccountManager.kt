/*
 * Keeps the device's system accounts of the shared type equal to the one signed-in user by reading
 * the existing names, choosing an action and then removing and adding accounts. syncSharedAccount
 * and removeSharedAccounts catch and log every failure, while replaceSharedAccount lets exceptions
 * reach its caller.
 */
package app.session

import account.auth.AccountNone
import account.auth.AccountOwnership
import account.auth.Keep
import account.auth.LogoutTargets
import account.auth.ReplaceAction
import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import app.auth3.SignedInSession
import logging.Logger3

/**
 * Keeps the system accounts of type "org.cyberix.android.account" in line with the signed-in user.
 */
class SharedAccountManager(
    val context: Context,
) {

    /**
     * Updates the shared account for [session]; failures are logged and not rethrown.
     */
    fun syncSharedAccount(session: SignedInSession) {
        runCatching {
            replaceSharedAccount(session)
        }.onFailure { e ->
            Logger3.INSTANCE.warn(e, "shared account update failed")
        }
    }

    /**
     * Chooses the action from the current account names. Example: existing ["alice", "bob"] with
     * user "bob" is not equal to ["bob"], so the result is ReplaceAction("bob", ["alice"]): alice
     * is removed and bob is added again. Existing [] gives no removals and one add.
     */
    fun replaceSharedAccount(session: SignedInSession) {
        val accountManager = AccountManager.get(context.applicationContext)
        val existingAccounts = accountManager.getAccountsByType("org.cyberix.android.account")
            .map { it.name }

        // A null username becomes empty and is then handled like a local center session: no
        // accounts are touched.
        val username = session.username ?: ""
        val action = if (session.localCenter || username.isEmpty()) {
            AccountNone
        } else if (existingAccounts == listOf(username)) {
            Keep(username)
        } else {
            // All other accounts of this type are removed before the user's account is added.
            ReplaceAction(username, ArrayList(existingAccounts - username))
        }

        when (action) {
            AccountNone -> Unit

            is Keep -> Unit

            is ReplaceAction -> {
                // Each removal result is logged on its own, so a partial failure shows which
                // remove calls returned false.
                action.removals.forEach { previousAccount ->
                    val removed = accountManager.removeAccountExplicitly(
                        Account(previousAccount as String, "org.cyberix.android.account"),
                    )
                    Logger3.INSTANCE.info("shared account replaced, previous removed=%s", removed)
                }

                val created = accountManager.addAccountExplicitly(
                    Account(action.creation, "org.cyberix.android.account"),
                    null,
                    null,
                )
                // The add result is only logged; the method goes on normally even when
                // addAccountExplicitly reports false.
                Logger3.INSTANCE.info("shared account created=%s", created)
            }
        }
    }

    /**
     * Removes all shared system accounts; failures are logged and not rethrown.
     */
    fun removeSharedAccounts() {
        runCatching {
            val command = AccountOwnership.SHARED_ACCOUNT
            // Which accounts a command clears; only the shared account command is used here.
            val targets = when (command) {
                AccountOwnership.THIS_APP -> LogoutTargets(6)
                AccountOwnership.OWNED -> LogoutTargets(4)
                AccountOwnership.SHARED_ACCOUNT -> LogoutTargets(true, true)
            }
            // Every account of the shared type is removed, whatever its name, and each result is
            // logged.
            if (targets.sharedAccount) {
                val accountManager = AccountManager.get(context.applicationContext)
                accountManager.getAccountsByType("org.cyberix.android.account").forEach { account ->
                    val removed = accountManager.removeAccountExplicitly(account)
                    Logger3.INSTANCE.info("shared account removed=%s", removed)
                }
            }
        }.onFailure { e ->
            Logger3.INSTANCE.warn(e, "shared account removal failed")
        }
    }
}
