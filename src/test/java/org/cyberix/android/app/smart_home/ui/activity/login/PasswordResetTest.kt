/*
 * Tests password recovery under Robolectric against a CloudServer that each test starts and stops.
 * The test asks for a recovery mail through the forgot-password form, filling in the captcha code
 * the server expects, and opens the mailed link as the system would. It then tries a mismatched
 * pair, a short password and finally a valid one on the reopened login screen. The final check is
 * that the old PASSWORD is refused and the new one signs in to a main screen listing the house.
 * setPassword fills both fields and applies them, then pauses so that its callers can check the
 * shown texts at once.
 */
package org.cyberix.android.app.smart_home.ui.activity.login

import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.LOGIN
import org.cyberix.android.app.smart_home.AppTestDriver.PASSWORD
import org.cyberix.android.app.smart_home.ui.activity.StartAppActivity
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import standin.CloudServer

/** A forgotten password: the recovery mail's link, opened as the system opens it, sets a new one. */
@RunWith(RobolectricTestRunner::class)
class PasswordResetTest {
    /**
     * A new test instance, and so a new server, for each test method.
     */
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun theMailedLinkSetsTheNewPassword() {
        // The house gives the main screen a known name to wait for after the final sign-in.
        server.addHouse(LOGIN, "Town flat")
        AppTestDriver.launcher()
        val recovery = AppTestDriver.launch(LoginActivity::class.java, AppTestDriver.awaitStarted(LoginActivity::class.java))
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shown(recovery, R.id.forgotPasswordButton) })
        AppTestDriver.click(recovery, R.id.forgotPasswordButton)
        AppTestDriver.type(recovery, R.id.emailEdit, LOGIN)
        // The captcha is answered with the code the server holds for the captcha that is shown.
        AppTestDriver.type(recovery, R.id.captchaEdit, AppTestDriver.shownCaptchaCode(recovery, server))
        AppTestDriver.click(recovery, R.id.applyCaptchaButton)
        // The recovery mail's text is the link that is opened below.
        assertTrue(AppTestDriver.loopUntil { server.lastMail(LOGIN) != null })

        AppTestDriver.openLink(server.lastMail(LOGIN)!!)
        // Opening the link starts the login screen again, now as the form for the new password.
        val screen = AppTestDriver.launch(LoginActivity::class.java, AppTestDriver.awaitStarted(LoginActivity::class.java))
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shown(screen, R.id.password1) })
        // Different passwords in the two fields should show only the mismatch error.
        setPassword(screen, "Another-42", "Another-43")
        assertTrue(AppTestDriver.shownTexts(screen).contains(screen.getString(R.string.passwords_mismatch)))
        // A matching but too-short pair shows the invalid-password error, and the earlier mismatch
        // error must be gone.
        setPassword(screen, "Short-1", "Short-1")
        assertTrue(AppTestDriver.shownTexts(screen).contains(screen.getString(R.string.error_invalid_password)))
        assertFalse(AppTestDriver.shownTexts(screen).contains(screen.getString(R.string.passwords_mismatch)))
        setPassword(screen, "Another-42", "Another-42")
        // A valid pair is confirmed by a toast, which is read through Robolectric's toast shadow.
        assertTrue(AppTestDriver.loopUntil { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.password_updated) })
        // After the update the app goes on to its start screen.
        AppTestDriver.awaitStarted(StartAppActivity::class.java)

        // the old password is refused, the new one signs in
        AppTestDriver.launcher()
        val form = AppTestDriver.openLoginForm()
        AppTestDriver.type(form, R.id.username, LOGIN)
        // The password from before the reset must now be refused with the wrong-login-or-password
        // error.
        AppTestDriver.type(form, R.id.password, PASSWORD)
        AppTestDriver.click(form, R.id.loginButton)
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(form).contains(form.getString(R.string.error_login_pass)) })
        val main = AppTestDriver.signIn(LOGIN, "Another-42")
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).contains("Town flat") })
    }

    /**
     * Fills both password fields and taps apply. The 300 ms pause lets the screen handle the tap,
     * so callers read shownTexts directly rather than through loopUntil.
     */
    private fun setPassword(screen: LoginActivity, password: String, repeated: String) {
        AppTestDriver.type(screen, R.id.password1, password)
        AppTestDriver.type(screen, R.id.password2, repeated)
        AppTestDriver.click(screen, R.id.applyButton)
        AppTestDriver.loopFor(300)
    }
}
