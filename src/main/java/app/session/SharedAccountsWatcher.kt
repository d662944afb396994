/*
 * Watches system account changes and clears the remembered shared account in the repository's
 * token cache once that account disappears. When the repository's rollout flag is true and the
 * remembered account was removed, it hands the repository's token callback an empty string.
 */
package app.session

import android.accounts.Account
import android.accounts.OnAccountsUpdateListener
import app.accounts.AccountRepository

class SharedAccountsWatcher(val owner: AccountRepository) : OnAccountsUpdateListener {
    override fun onAccountsUpdated(accounts: Array<Account>) {
        val currentNames = accounts
            .filter { it.type == "org.cyberix.android.account" }
            .map { it.name }
            .toSet()

        val watched = owner.tokenCache
        // The name is read in the same block as the clearing, before it is set to null, because
        // the removal check needs the earlier value.
        val previousKey = synchronized(watched.lock) {
            val name = watched.accountName as String?
            // Forget the remembered account once it is no longer among the system accounts.
            if (name !in currentNames) {
                watched.accountName = null
                watched.accountData = null
            }
            name
        }

        // Example: remembered "bob" with current names {"alice"} gives true; a null remembered
        // name always gives false.
        val sharedAccountRemoved = previousKey != null && !currentNames.contains(previousKey)
        // The provider is invoked on every update, before the removal flag is checked, and its
        // result must be a Boolean.
        if (owner.brokeredSessionEnabled.invoke() as Boolean && sharedAccountRemoved) {
            owner.onAccessToken("")
        }
    }
}
