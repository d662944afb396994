package org.cyberix.android.app.smart_home.ui.activity.home.support_center

import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.LOGIN
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.CloudServer

/** The support centre as a user reaches it from the More tab: a ticket, the support team's answer and a reply. */
@RunWith(RobolectricTestRunner::class)
class SupportCenterActivityTest {
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun aTicketIsReportedAnsweredAndReplied() {
        server.addHouse(LOGIN, "Country house", "Kitchen")
        val main = AppTestDriver.signIn()
        AppTestDriver.click(main, R.id.moreMainFragment)
        AppTestDriver.drainStartedActivities()
        AppTestDriver.clickShown(main, R.id.moreSupportCenter)
        val support = AppTestDriver.launch(SupportCenterActivity::class.java, AppTestDriver.awaitStarted(SupportCenterActivity::class.java))

        AppTestDriver.clickShown(support, R.id.reportIssueButton)
        AppTestDriver.type(AppTestDriver.shownView(support, R.id.reportPropertyTitle)!!, "Camera offline")
        AppTestDriver.type(AppTestDriver.shownView(support, R.id.reportPropertySummary)!!, "It went dark at night")
        AppTestDriver.clickShown(support, R.id.sendTicketButton)

        assertTrue(AppTestDriver.loopUntil { server.tickets(LOGIN).isNotEmpty() })
        val ticket = server.tickets(LOGIN)[0]
        assertEquals("Camera offline", ticket.get("title").asString)
        server.answerTicket(ticket.get("id").asString, "Please restart it")
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(support).contains("Camera offline") })
        AppTestDriver.clickText(support, "Camera offline")
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(support).contains("Please restart it") })

        AppTestDriver.type(AppTestDriver.shownView(support, R.id.textInput)!!, "Restarted, thanks")
        AppTestDriver.clickShown(support, R.id.sendMessage)

        assertTrue(AppTestDriver.loopUntil {
            server.tickets(LOGIN)[0].getAsJsonArray("messages").any { it.asJsonObject.get("content")?.asString == "Restarted, thanks" }
        })
    }
}
