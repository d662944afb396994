/*
 * Two tests, each against its own server with one house: one opens a second session from another
 * device, goes from the More tab through the profile to the login history and ends that other
 * session there; the other signs out from the More tab. Both then check the server's list of
 * signed-in sessions for the login, and the sign-out test also checks that the app went to a
 * sign-in or start screen. Each wait polls through loopUntil, so it ends as soon as its condition
 * holds.
 */
package org.cyberix.android.app.smart_home.ui.activity.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.LOGIN
import org.cyberix.android.app.smart_home.ui.activity.StartAppActivity
import org.cyberix.android.app.smart_home.ui.activity.login.LoginActivity
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.CloudServer

/** The account's sessions from the profile, and sign-out from the More tab. */
@RunWith(RobolectricTestRunner::class)
class SessionsTest {
    private lateinit var server: CloudServer

    @Before
    fun setUp() {
        server = AppTestDriver.startServer()
        server.addHouse(LOGIN, "Home", "Kitchen")
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun theSessionsListEndsAnotherDevicesSession() {
        // Opened before the app signs in, so the history already holds it when the screen loads.
        val other = server.signInFromAnotherDevice(LOGIN)
        val main = AppTestDriver.signIn()
        AppTestDriver.click(main, R.id.moreMainFragment)
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shown(main, R.id.moreProfile) })
        AppTestDriver.click(main, R.id.moreProfile)
        val profile = AppTestDriver.launch(ProfileActivity::class.java, AppTestDriver.awaitStarted(ProfileActivity::class.java))
        AppTestDriver.click(profile, R.id.more_login_history)
        val sessions = AppTestDriver.launch(LoggedInActivity::class.java, AppTestDriver.awaitStarted(LoggedInActivity::class.java))
        val list = sessions.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(AppTestDriver.loopUntil { list.isShown && list.childCount == 1 })
        // both sessions were opened today
        val today = java.text.SimpleDateFormat("dd.MM.yyyy", java.util.Locale.getDefault()).format(java.util.Date())
        // The expected prefix is the session_created string filled with today's date in dd.MM.yyyy
        // form; exactly two shown texts must start with it, one per session.
        assertEquals(2, AppTestDriver.shownTexts(sessions).count { it.startsWith(sessions.getString(R.string.session_created, today)) })

        // Ending a session asks for confirmation first: the short loop lets the dialog show and
        // rightButton confirms it.
        list.getChildAt(0).findViewById<View>(R.id.endSession).performClick()
        AppTestDriver.loopFor(100)
        AppTestDriver.click(sessions, R.id.rightButton)
        assertTrue(AppTestDriver.loopUntil { other !in server.signedInSessions(LOGIN) })
        // Only the app's own session is left once the other one is gone.
        assertEquals(1, server.signedInSessions(LOGIN).size)
    }

    @Test
    fun signOutFromTheMoreTabRevokesTheToken() {
        val main = AppTestDriver.signIn()
        assertEquals(1, server.signedInSessions(LOGIN).size)
        AppTestDriver.click(main, R.id.moreMainFragment)
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shown(main, R.id.moreLogout) })
        AppTestDriver.click(main, R.id.moreLogout)
        AppTestDriver.click(main, R.id.rightButton)

        // Collects the class names of activities started across every poll, so a start seen before
        // the server's sessions empty still counts when they do.
        val started = mutableListOf<String?>()
        // Either screen is accepted as the app's place after sign-out; the wait allows up to 30
        // seconds.
        assertTrue(AppTestDriver.loopUntil(30_000) {
            AppTestDriver.drainStartedActivities().forEach { started += it.component?.className }
            server.signedInSessions(LOGIN).isEmpty() &&
                (LoginActivity::class.java.name in started || StartAppActivity::class.java.name in started)
        })
    }
}
