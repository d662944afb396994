/*
 * Signs in to a server holding one house, turns the PIN on in the PIN settings by entering the
 * same four digits twice, then sends the app to the launcher and drives the lock screen that the
 * next start opens. A wrong code must leave the lock screen open, and only the code set earlier
 * may finish it.
 */
package org.cyberix.android.app.smart_home.ui.activity.home

import android.widget.TextView
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.LOGIN
import org.cyberix.android.app.smart_home.ui.activity.PinCodeActivity
import org.cyberix.android.app.smart_home.ui.activity.PinCodeSettingsActivity
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.CloudServer

/** A PIN set in the PIN settings locks the next start, which refuses a wrong PIN. */
@RunWith(RobolectricTestRunner::class)
class PinLockTest {
    /**
     * Created in setUp and stopped in tearDown, so each test runs against its own server.
     */
    private lateinit var server: CloudServer

    @Before
    fun setUp() {
        server = AppTestDriver.startServer()
        server.addHouse(LOGIN, "Home", "Kitchen")
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun aPinSetInTheSettingsIsAskedAtTheNextStart() {
        val main = AppTestDriver.signIn()
        // The cloud profile hides its PIN row once the profile loads (ProfileObserver), so the
        // settings open as the main screen opens them (MainActivity.onActivityResult, result 11).
        val settings = AppTestDriver.launch(PinCodeSettingsActivity::class.java, android.content.Intent(main, PinCodeSettingsActivity::class.java))
        // Turning the switch on brings up the keypad; the wait for key1 keeps the digits from
        // being clicked before it shows.
        AppTestDriver.click(settings, R.id.pinSwitchItem)
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shown(settings, R.id.key1) })
        // Holds only the digits of "1357": getValue throws for any other digit, so a different PIN
        // needs its keys added here.
        val keys = mapOf('1' to R.id.key1, '3' to R.id.key3, '5' to R.id.key5, '7' to R.id.key7)
        // The first pass sets the PIN and the second confirms it; the 600 ms pause lets the screen
        // move from entry to confirmation, and the change-PIN button appearing shows the PIN was
        // taken.
        repeat(2) {
            "1357".forEach { AppTestDriver.click(settings, keys.getValue(it)) }
            AppTestDriver.loopFor(600)
        }
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shown(settings, R.id.changePinButton) })

        // Leaving to the launcher makes the next start go through the lock screen, which the test
        // waits for rather than launching itself.
        AppTestDriver.launcher()
        val lock = AppTestDriver.launch(PinCodeActivity::class.java, AppTestDriver.awaitStarted(PinCodeActivity::class.java))
        enter(lock, "2468")
        // A second of looping gives the screen time to check the wrong code; still not finishing
        // means it refused it.
        AppTestDriver.loopFor(1_000)
        assertFalse(lock.isFinishing)
        enter(lock, "1357")
        assertTrue(AppTestDriver.loopUntil { lock.isFinishing })
    }

    private fun enter(lock: PinCodeActivity, pin: String) {
        // Keys are found by their shown digit, not by id: every child is cast to TextView, and
        // first throws if no key shows the digit.
        val numeric = lock.findViewById<android.view.ViewGroup>(R.id.numeric)
        pin.forEach { digit ->
            (0 until numeric.childCount).map { numeric.getChildAt(it) as TextView }.first { it.text.toString() == digit.toString() }.performClick()
            AppTestDriver.loopFor(50)
        }
    }
}
