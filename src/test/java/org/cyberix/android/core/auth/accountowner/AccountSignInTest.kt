/*
 * Checks AccountSignInActivity, the screen that AuthenticatorService hands back when it is asked
 * to add an account. addAccountFromSettings plays the part of the system's account manager: it
 * binds the service, calls addAccount through the IAccountAuthenticator binder interface, takes
 * the intent from the result bundle under KEY_INTENT, and creates the activity from it. With no
 * session the activity starts LoginActivity and finishes. With a signed-in user whose account
 * entries were removed, it starts StartAppActivity, and the accounts of the app's type are then
 * exactly one, named LOGIN.
 */
package org.cyberix.android.core.auth.accountowner

import android.Manifest
import android.accounts.AccountManager
import android.accounts.IAccountAuthenticator
import android.accounts.IAccountAuthenticatorResponse
import android.content.Intent
import android.os.Bundle
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.LOGIN
import org.cyberix.android.app.smart_home.ui.activity.StartAppActivity
import org.cyberix.android.app.smart_home.ui.activity.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Adding an account from the system's account settings: the account manager binds the authenticator service. */
@RunWith(RobolectricTestRunner::class)
class AccountSignInTest {

    /** Asks the bound authenticator to add an account, as the account manager does, and opens the screen it answers with. */
    private fun addAccountFromSettings(): AccountSignInActivity {
        val app = RuntimeEnvironment.getApplication()
        // The platform's AbstractAccountAuthenticator checks that its caller holds ACCOUNT_MANAGER
        // before it runs addAccount, so the test grants it to itself.
        shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER)
        val service = Robolectric.buildService(AuthenticatorService::class.java).create().get()
        // The authenticator intent action is what makes onBind return the authenticator's binder.
        val binder = service.onBind(Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT))
        var result: Bundle? = null
        val response = object : IAccountAuthenticatorResponse.Stub() {
            override fun onResult(value: Bundle?) { result = value }
            override fun onRequestContinued() {}
            override fun onError(errorCode: Int, errorMessage: String?) {}
        }
        // The binder is local, so asInterface returns the stub itself and the call runs
        // in-process; an answer given at once has set result by the time the call returns.
        IAccountAuthenticator.Stub.asInterface(binder).addAccount(response, app.packageName, null, null, Bundle())
        @Suppress("DEPRECATION")
        val intent = result!!.getParcelable<Intent>(AccountManager.KEY_INTENT)!!
        // Only create() is run, so whatever the test checks is decided in onCreate.
        return Robolectric.buildActivity(AccountSignInActivity::class.java, intent).create().get()
    }

    @Test
    fun withNoSessionTheAccountEntryOpensLogin() {
        val activity = addAccountFromSettings()

        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals(true, activity.isFinishing)
    }

    @Test
    fun withASignedInUserTheAccountEntryOpensTheStartScreenAndKeepsTheSharedAccount() {
        // This test starts its own server and stops it in finally, because the class has no @After
        // and the first test needs no server.
        val server = AppTestDriver.startServer()
        try {
            server.addHouse(LOGIN, "Country house", "Kitchen")
            AppTestDriver.signIn()
            AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType("org.cyberix.android.account")
                .forEach { AccountManager.get(RuntimeEnvironment.getApplication()).removeAccountExplicitly(it) }
            // Clears the starts left from signing in before the account entry is opened.
            AppTestDriver.drainStartedActivities()

            val activity = addAccountFromSettings()

            assertEquals(StartAppActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
            assertEquals(listOf(LOGIN), AccountManager.get(activity).getAccountsByType("org.cyberix.android.account").map { it.name })
        } finally {
            server.stop()
        }
    }
}
