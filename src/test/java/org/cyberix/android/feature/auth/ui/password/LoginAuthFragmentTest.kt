/*
 * Drives the login form against a CloudServer. With only the username typed, the field error shows
 * and no rejection appears. With a wrong password the rejection text shows, StartAppActivity is
 * never started, and device settings keep no account name. launcher() runs before openLoginForm.
 */
package org.cyberix.android.feature.auth.ui.password

import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.LOGIN
import org.cyberix.android.app.smart_home.ui.activity.StartAppActivity
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.CloudServer

/** The login form's own checks: an empty field is marked before anything is sent, rejected credentials sign nothing in. */
@RunWith(RobolectricTestRunner::class)
class LoginAuthFragmentTest {
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun anEmptyOrWrongPasswordShowsTheFormsErrorAndSignsNothingIn() {
        AppTestDriver.launcher()
        val screen = AppTestDriver.openLoginForm()
        // Both texts are read from resources, so the checks follow whatever the string resources
        // hold.
        val fillIn = screen.getString(R.string.fill_text_field)
        val rejected = screen.getString(R.string.error_login_pass)

        AppTestDriver.type(screen, R.id.username, LOGIN)
        AppTestDriver.click(screen, R.id.loginButton)
        // This is a fixed wait, not loopUntil, because the next check is that the rejection has
        // not appeared; an absent text cannot be waited for.
        AppTestDriver.loopFor(1_000)
        assertTrue(AppTestDriver.shownTexts(screen).contains(fillIn))
        assertFalse(AppTestDriver.shownTexts(screen).contains(rejected))

        AppTestDriver.type(screen, R.id.password, "not-the-password")
        AppTestDriver.click(screen, R.id.loginButton)
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(screen).contains(rejected) })
        // The drain returns every start since the last drain, so a StartAppActivity start at any
        // point in the test would fail this check.
        assertTrue(AppTestDriver.drainStartedActivities().none { it.component?.className == StartAppActivity::class.java.name })
        // An account name that is null or empty in device settings means no sign-in was stored.
        assertTrue(SslSocketFactoryProvider.deviceSettings.getAccountName().isNullOrEmpty())
    }
}
