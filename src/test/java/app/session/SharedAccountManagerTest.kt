/*
 * Checks SharedAccountManager against Robolectric's AccountManager. Syncing a session leaves one
 * shared account of the type, named after the signed-in user, and a session whose last flag is
 * true changes nothing. removeSharedAccounts deletes every account of the type.
 */
package app.session

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Application
import app.auth3.SignedInSession
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SharedAccountManagerTest {

    private val context = RuntimeEnvironment.getApplication()
    private val accounts = AccountManager.get(context)

    private fun sharedNames() = accounts.getAccountsByType("org.cyberix.android.account").map { it.name }

    @Test
    fun syncLeavesOnlyTheSignedInUserAndLocalCentersTouchNothing() {
        // The existing "alice" account should be replaced by the first sync.
        accounts.addAccountExplicitly(Account("alice", "org.cyberix.android.account"), null, null)
        val manager = SharedAccountManager(context)

        manager.syncSharedAccount(SignedInSession("bob", null, null, false))
        assertEquals(listOf("bob"), sharedNames())

        // This session's fourth argument is true, so "bob" stays and no "carol" account appears.
        manager.syncSharedAccount(SignedInSession("carol", null, null, true))
        assertEquals(listOf("bob"), sharedNames())

        manager.removeSharedAccounts()
        assertEquals(emptyList<String>(), sharedNames())
    }
}
