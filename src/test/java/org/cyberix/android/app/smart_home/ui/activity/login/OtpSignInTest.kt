/*
 * Drives the app under Robolectric through sign-in by an emailed one-time code, against a
 * CloudServer started for each test and stopped after it. The first test signs LOGIN in from the
 * launcher. It checks that a wrong code shows an error that a touch on the code field clears, then
 * types the mailed code and follows the activities the app starts, through the tutorial when it
 * comes first, to a main screen listing the house. The second test checks that back from the code
 * screen of an unknown login returns to the login field.
 */
package org.cyberix.android.app.smart_home.ui.activity.login

import android.content.Intent
import android.view.MotionEvent
import android.view.ViewGroup
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.LOGIN
import org.cyberix.android.app.smart_home.ui.activity.StartAppActivity
import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity
import org.cyberix.android.app.smart_home.ui.activity.showcase.tutorial.TutorialActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.auth.ui.OtpPinInputView
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.CloudServer

/** Sign-in by a one-time code mailed to the login, from the launcher to the main screen. */
@RunWith(RobolectricTestRunner::class)
class OtpSignInTest {
    /**
     * JUnit 4 builds a new instance for each test method, so each test starts with a server of its
     * own.
     */
    private val server: CloudServer = AppTestDriver.startServer()

    /**
     * Stops the server after each test, whether the test passed or failed.
     */
    @After
    fun tearDown() = server.stop()

    @Test
    fun theMailedCodeSignsInToTheMainScreen() {
        // Gives LOGIN a house, so the main screen has a name to show at the end of the test.
        server.addHouse(LOGIN, "Town flat")
        AppTestDriver.registerSmartService()
        AppTestDriver.launcher()
        // The app's own start leads to the login screen; the activity is built from the intent
        // that start produced.
        val login = AppTestDriver.launch(LoginActivity::class.java, AppTestDriver.awaitStarted(LoginActivity::class.java))
        // loopUntil returns false when its condition never holds, so each assertTrue around it
        // fails on a timeout instead of hanging.
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shown(login, R.id.loginInput) })
        AppTestDriver.type(login, R.id.loginInput, LOGIN)
        AppTestDriver.click(login, R.id.enterByEmail)
        // Waits until both the mail with the code has gone out and the code view is shown, so the
        // mailed code can be read with !! below.
        assertTrue(AppTestDriver.loopUntil { server.lastMail(LOGIN) != null && AppTestDriver.shown(login, R.id.otpPinInput) })
        // a mistyped code shows the error, which goes away when the user touches the code to type it again
        val pin = login.findViewById<OtpPinInputView>(R.id.otpPinInput)
        val invalid = login.getString(R.string.otp_error_invalid_code)
        // The typed code always differs from the mailed one: if the mail holds "000000", "111111"
        // is typed, otherwise "000000".
        AppTestDriver.type(pin, if (server.lastMail(LOGIN) == "000000") "111111" else "000000")
        assertTrue(AppTestDriver.loopUntil { invalid in AppTestDriver.shownTexts(login) })
        // A single ACTION_DOWN event at point (1, 1) on the code field is the touch that should
        // clear the error.
        pin.codeInput.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertTrue(AppTestDriver.loopUntil { invalid !in AppTestDriver.shownTexts(login) })
        // The real code from the mail goes into the same pin view once the error is gone.
        AppTestDriver.type(login.findViewById<ViewGroup>(R.id.otpPinInput), server.lastMail(LOGIN)!!)

        // the start screen opens again and goes on to the main screen (through the tutorial), not to the login screen
        AppTestDriver.launch(StartAppActivity::class.java, AppTestDriver.awaitStarted(StartAppActivity::class.java))
        // Ends up holding the intent of whichever screen, main or tutorial, the start screen
        // opens.
        var next: Intent? = null
        // Records the class name of each started activity, so a failure at the main-screen step
        // can report where the app went instead.
        val started = mutableListOf<String?>()
        // This wait is given a limit of 30_000, and its result is not asserted: a missing main
        // screen is reported further down with the recorded names.
        AppTestDriver.loopUntil(30_000) {
            // Every drained intent is recorded first. The last one for the main or tutorial screen
            // is then kept, and the loop ends once there is one.
            next = AppTestDriver.drainStartedActivities().onEach { started += it.component?.shortClassName }
                .lastOrNull { it.component?.className in listOf(MainActivity::class.java.name, TutorialActivity::class.java.name) }
            next != null
        }
        // The tutorial may come between the start screen and the main screen; if it does, it is
        // clicked through until it starts the main screen.
        if (next?.component?.className == TutorialActivity::class.java.name) {
            val tutorial = AppTestDriver.launch(TutorialActivity::class.java, next)
            // Cleared so that this loop waits only for the main screen's intent and not the
            // tutorial's.
            next = null
            AppTestDriver.loopUntil {
                // Clicks the tutorial's button only while the tutorial is still running; once it
                // is finishing, the loop only watches for the main screen.
                if (!tutorial.isFinishing) AppTestDriver.click(tutorial, R.id.button)
                next = AppTestDriver.drainStartedActivities().lastOrNull { it.component?.className == MainActivity::class.java.name }
                next != null
            }
        }
        // Fails with the names of every activity that was started when neither path produced the
        // main screen.
        val main = AppTestDriver.launch(MainActivity::class.java, next ?: error("no main screen, only $started"))
        // Dismisses the winter greeting first, because the house name is read from the main
        // screen's shown texts.
        AppTestDriver.dismissWinterGreeting(main)
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).contains("Town flat") })
    }

    @Test
    fun backFromTheCodeOfAnUnknownLoginStaysOnTheLogin() {
        // No house is added for this login, and no service is registered before the launcher.
        AppTestDriver.launcher()
        val login = AppTestDriver.launch(LoginActivity::class.java, AppTestDriver.awaitStarted(LoginActivity::class.java))
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shown(login, R.id.loginInput) })
        AppTestDriver.type(login, R.id.loginInput, "nobody@example.org")
        AppTestDriver.click(login, R.id.enterByEmail)
        // the server knows no such login: the code screen opens all the same, and back leaves it for good
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shown(login, R.id.otpPinInput) })
        // Back is sent through the activity's back-pressed dispatcher, as a system back press
        // would be.
        login.onBackPressedDispatcher.onBackPressed()
        // Waits a fixed half second, so the checks below see the screen after the back press has
        // been handled.
        AppTestDriver.loopFor(500)
        assertTrue(AppTestDriver.shown(login, R.id.loginInput))
        assertFalse(AppTestDriver.shown(login, R.id.otpPinInput))
    }
}
