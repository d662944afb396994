/*
 * Signs in with one house, opens the support centre from the More tab and checks its ticket flow
 * against the server's record of tickets. The first test reports a ticket, has the server answer
 * it, replies in its chat, then attaches a photo served by a test content provider and checks the
 * server keeps it under the provider's name with the same bytes. The second files two tickets,
 * slows the first ticket's next message page, and opens the second ticket while that page is
 * pending, checking that none of the first ticket's messages end up in the second chat.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.support_center

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import com.google.gson.JsonObject
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.LOGIN
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.CloudServer
import java.net.URL

/** The support centre as a user reaches it from the More tab: a ticket, the support team's answer, a reply and a photo. */
@RunWith(RobolectricTestRunner::class)
class SupportCenterActivityTest {
    /**
     * Started as the instance is built; JUnit builds a new instance for each test method, so each
     * test has its own server, stopped in tearDown.
     */
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun aTicketIsReportedAnsweredAndReplied() {
        val support = openSupportCentre()

        AppTestDriver.clickShown(support, R.id.reportIssueButton)
        AppTestDriver.type(AppTestDriver.shownView(support, R.id.reportPropertyTitle)!!, "Camera offline")
        AppTestDriver.type(AppTestDriver.shownView(support, R.id.reportPropertySummary)!!, "It went dark at night")
        AppTestDriver.clickShown(support, R.id.sendTicketButton)

        // The ticket reaches the server asynchronously; index 0 is the only ticket this test
        // files.
        assertTrue(AppTestDriver.loopUntil { server.tickets(LOGIN).isNotEmpty() })
        val ticket = server.tickets(LOGIN)[0]
        assertEquals("Camera offline", ticket.get("title").asString)
        // The answer is added on the server side; the test waits for the ticket in the list, opens
        // it, and only then expects the answer in its chat.
        server.answerTicket(ticket.get("id").asString, "Please restart it")
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(support).contains("Camera offline") })
        AppTestDriver.clickText(support, "Camera offline")
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(support).contains("Please restart it") })

        AppTestDriver.type(AppTestDriver.shownView(support, R.id.textInput)!!, "Restarted, thanks")
        AppTestDriver.clickShown(support, R.id.sendMessage)

        assertTrue(AppTestDriver.loopUntil {
            server.tickets(LOGIN)[0].getAsJsonArray("messages").any { it.asJsonObject.get("content")?.asString == "Restarted, thanks" }
        })

        // a photo: the picker hands back a gallery's content Uri, the preview sends it
        val photo = Uri.parse("content://gallery.test/photos/1")
        // With the provider under this authority the resolver can answer the name and size query,
        // and the registered supplier serves PHOTO's bytes when the app opens the Uri.
        Robolectric.setupContentProvider(PickedPhotoProvider::class.java, "gallery.test")
        shadowOf(support.contentResolver).registerInputStreamSupplier(photo) { PHOTO.inputStream() }
        AppTestDriver.clickShown(support, R.id.attachPictures)
        // The attach button starts a picker for a result; the test takes that request and answers
        // it with RESULT_OK and the photo's Uri, as a gallery would.
        val picker = shadowOf(support).nextStartedActivityForResult
        shadowOf(support).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(photo))
        // The preview image appearing shows the picked photo was loaded before it is sent.
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownView(support, R.id.photoImage) != null })
        AppTestDriver.clickShown(support, R.id.sendMessage)

        assertTrue(AppTestDriver.loopUntil { attachment(server) != null })
        val file = attachment(server)!!
        // The name comes from the provider's DISPLAY_NAME column.
        assertEquals("dark.png", file.get("name").asString)
        // Downloads the attachment by its id from the server's attachments path and compares it
        // byte for byte with what the resolver served.
        assertArrayEquals(PHOTO, URL(server.url() + "api/v1/support/attachments/" + file.get("id").asString).readBytes())
    }

    @Test
    fun anOlderPageOfTheLastTicketStaysOutOfTheNextOnesChat() {
        val support = openSupportCentre()
        // the first from the support centre, the next from the list of tickets
        for ((title, button) in listOf("Camera offline" to R.id.reportIssueButton, "Door lock" to R.id.addTicketButton)) {
            AppTestDriver.clickShown(support, button)
            AppTestDriver.type(AppTestDriver.shownView(support, R.id.reportPropertyTitle)!!, title)
            AppTestDriver.type(AppTestDriver.shownView(support, R.id.reportPropertySummary)!!, "$title since the night")
            AppTestDriver.clickShown(support, R.id.sendTicketButton)
            assertTrue(AppTestDriver.loopUntil { server.tickets(LOGIN).any { it.get("title").asString == title } && AppTestDriver.shownTexts(support).contains(title) })
        }
        // the first ticket has more answers than its chat's first page; its next page is slow to come
        val first = server.tickets(LOGIN).first { it.get("title").asString == "Camera offline" }.get("id").asString
        (1..14).forEach { server.answerTicket(first, "Answer $it") }
        // Message pages for the first ticket are delayed by 3000 ms; waiting for exactly one such
        // request makes sure the page is in flight before the user goes back.
        server.slowMessagePages(first, 3_000)
        AppTestDriver.clickText(support, "Camera offline")
        assertTrue(AppTestDriver.loopUntil { server.slowMessagePageRequests() == 1 })

        // the user opens the other ticket while that page is on its way
        support.onBackPressedDispatcher.onBackPressed()
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(support).contains("Door lock") })
        AppTestDriver.clickText(support, "Door lock")
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(support).contains("Door lock since the night") })
        // Four seconds is longer than the 3000 ms delay, so the slow page has arrived before the
        // final check.
        AppTestDriver.loopFor(4_000)

        assertTrue(AppTestDriver.shownTexts(support).toString(), AppTestDriver.shownTexts(support).none { it.startsWith("Answer") || it == "Camera offline since the night" })
    }

    /** Signs in to a login with a house and opens the support centre from the More tab. */
    private fun openSupportCentre(): SupportCenterActivity {
        server.addHouse(LOGIN, "Country house", "Kitchen")
        val main = AppTestDriver.signIn()
        AppTestDriver.click(main, R.id.moreMainFragment)
        // Clears the activity starts recorded so far, so the wait below finds the support centre's
        // start rather than an earlier one.
        AppTestDriver.drainStartedActivities()
        AppTestDriver.clickShown(main, R.id.moreSupportCenter)
        val support = AppTestDriver.launch(SupportCenterActivity::class.java, AppTestDriver.awaitStarted(SupportCenterActivity::class.java))
        return support
    }

    /**
     * Looks only at the first ticket and returns the first file of the first message that has any;
     * messages without attachedFiles are skipped, and the result is null until one arrives.
     */
    private fun attachment(server: CloudServer): JsonObject? = server.tickets(LOGIN)[0].getAsJsonArray("messages")
        .firstNotNullOfOrNull { it.asJsonObject.getAsJsonArray("attachedFiles")?.firstOrNull()?.asJsonObject }

    /** A gallery's provider of one picked photo (a small PNG): its name, size and type; its bytes come through the resolver. */
    class PickedPhotoProvider : ContentProvider() {
        override fun onCreate() = true

        override fun getType(uri: Uri) = "image/png"

        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor {
            // A null projection yields both columns; each column gets PHOTO's size for SIZE and
            // the file name otherwise, so the projection DISPLAY_NAME, SIZE gives the row
            // "dark.png", 12.
            val columns = projection ?: arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)
            return MatrixCursor(columns).apply {
                addRow(columns.map { if (it == OpenableColumns.SIZE) PHOTO.size.toLong() else "dark.png" })
            }
        }

        /**
         * The writing operations do nothing, as the app only reads the picked photo.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    }

    companion object {
        /**
         * Served for the picked Uri and expected back from the server unchanged; its length of 12
         * is the size the provider reports.
         */
        val PHOTO = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10, 0, 0, 0, 13)
    }
}
