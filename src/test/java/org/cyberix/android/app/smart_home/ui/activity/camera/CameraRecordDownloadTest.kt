/*
 * Checks that downloading an archive record from a camera's live view writes that record's bytes
 * to a Downloads entry. deviceOnline first readies the device: the startup provider, storage
 * stats, a media-store provider, an internet network and a JVM trust store holding the server's
 * certificate. The test then seeds two records and a camera, signs in and opens the camera's live
 * view. It taps the download row in the top record's menu. Next it waits for the notification
 * sample that the output stream's close records, then creates RecordDownloadService from the
 * intent the app started and runs one start command. The bytes must end up in the stream
 * registered for the Downloads URI.
 */
package org.cyberix.android.app.smart_home.ui.activity.camera

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.startup.InitializationProvider
import com.google.gson.JsonObject
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.LOGIN
import org.cyberix.android.app.smart_home.ui.activity.camera.download.RecordDownloadService
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowStatFs
import standin.CloudServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.KeyStore
import java.util.Calendar
import java.util.concurrent.atomic.AtomicReference

/** A record of the live view's archive list downloads to the device's Downloads through RecordDownloadService. */
@RunWith(RobolectricTestRunner::class)
class CameraRecordDownloadTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own server.
     */
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun aRecordOfTheArchiveListDownloads() {
        val app = RuntimeEnvironment.getApplication()
        deviceOnline()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Whether the download's notification shows a bar without progress once its bytes are saved.
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Stays null until the saved stream is closed; if it never closes, the wait further down
        // times out.
        val barWithoutProgress = AtomicReference<Boolean>()
        val saved = object : ByteArrayOutputStream() {
            // Samples the notification with that id at the moment the bytes are closed; if there
            // is no such notification, true is recorded, which fails the later check for false.
            override fun close() = barWithoutProgress.set(notifications.getNotification(514909)?.extras?.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE) ?: true)
        }
        // This URI is exactly what DownloadsStore.insert returns for the Downloads collection, so
        // the app's writes to its new entry land in saved.
        shadowOf(app.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Downloads.EXTERNAL_CONTENT_URI}/1"), saved)
        // Today at 00:00 (seconds and milliseconds are kept), so the records run 00:01–00:02 and
        // 00:03–00:04.
        val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0) }.timeInMillis
        server.addArchiveRecord("garden-cam", today + 60_000, today + 120_000, "MOTION_DETECTION", ByteArray(300) { 1 })
        // The later record, 200 bytes of 2, is the one expected in the file; the earlier one holds
        // 300 bytes of 1.
        server.addArchiveRecord("garden-cam", today + 180_000, today + 240_000, "MOTION_DETECTION", ByteArray(200) { 2 })
        val house = server.addHouse(LOGIN, "Country house", "Kitchen")
        server.addCamera(house, JsonObject().apply { addProperty("id", "garden-cam"); addProperty("title", "Garden") })
        val main = AppTestDriver.signIn()
        AppTestDriver.click(main, R.id.camerasMainFragment)
        AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).contains("Garden") }
        AppTestDriver.drainStartedActivities()
        AppTestDriver.clickText(main, "Garden")
        val details = AppTestDriver.launch(CameraDetailsActivity::class.java, AppTestDriver.awaitStarted(CameraDetailsActivity::class.java))

        // The latest record heads the list: its menu's download row.
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownView(details, R.id.archiveRecordMenu) != null })
        AppTestDriver.clickShown(details, R.id.archiveRecordMenu)
        // The download row lives in the popup window that the menu tap opened, not in the
        // activity's views.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.archiveDownload).performClick()

        // The system runs the download service the app started.
        var started: Intent? = null
        assertTrue(AppTestDriver.loopUntil {
            // Each pass takes every queued started-service intent until none is left and keeps the
            // last one aimed at RecordDownloadService; the others are dropped.
            started = generateSequence { shadowOf(app).nextStartedService }.lastOrNull { it.component?.className == RecordDownloadService::class.java.name }
            started != null
        })
        // Before the service runs, the download's own notification follows its progress.
        assertTrue(AppTestDriver.loopUntil { barWithoutProgress.get() != null })
        // False means the bar showed real progress, not an indeterminate one, when the bytes were
        // closed.
        assertEquals(false, barWithoutProgress.get())
        // Flags 0 and start id 1.
        Robolectric.buildService(RecordDownloadService::class.java, started).create().startCommand(0, 1)

        // The content must equal the later record's bytes exactly, not the earlier 300-byte
        // record.
        assertTrue(AppTestDriver.loopUntil { saved.toByteArray().contentEquals(ByteArray(200) { 2 }) })
    }

    /**
     * The device as a download needs it: its startup provider run (the app's foreground state), free
     * storage, an internet connection, and the server's certificate among the trusted ones.
     */
    private fun deviceOnline() {
        val app = RuntimeEnvironment.getApplication()
        // Registering InitializationProvider under its packageName.androidx-startup authority runs
        // the androidx startup initializers.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        // Reports 100,000 blocks in total, free and available for external storage.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000)
        // DownloadsStore answers for MediaStore.AUTHORITY, so media-store inserts and updates come
        // to it.
        Robolectric.setupContentProvider(DownloadsStore::class.java, MediaStore.AUTHORITY)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // The active network gets only the INTERNET capability, with no transport type.
        shadowOf(connectivity).setNetworkCapabilities(
            connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) },
        )
        // An empty PKCS12 store with the server's certificate as its single entry.
        val trusted = KeyStore.getInstance("PKCS12").apply { load(null, null); setCertificateEntry("server", server.certificate()) }
        val file = File.createTempFile("trusted", ".p12").apply { deleteOnExit() }
        file.outputStream().use { trusted.store(it, "secret".toCharArray()) }
        // These javax.net.ssl properties name the store file, its password and its type for the
        // JVM's default SSL trust manager.
        System.setProperty("javax.net.ssl.trustStore", file.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "secret")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
    }

    /** The device's media store as a download uses it: a new Downloads entry, then its publishing (Robolectric's fake takes videos under Movies only). */
    class DownloadsStore : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every insert returns the same child URI ending in "/1", matching the stream registered
         * in the test.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri = Uri.parse("$uri/1")
        /**
         * Reports one updated row, so publishing the entry succeeds.
         */
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 1
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
    }
}
