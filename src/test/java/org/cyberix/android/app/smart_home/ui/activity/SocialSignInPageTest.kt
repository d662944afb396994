package org.cyberix.android.app.smart_home.ui.activity

import android.app.Activity
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.ui.activity.login.LoginActivity
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.CloudServer

/** WebViewActivity from the greetings screen's social sign-in: a network's row opens its sign-in page, which hands its code back. */
@RunWith(RobolectricTestRunner::class)
class SocialSignInPageTest {
    private val server: CloudServer = AppTestDriver.startServer().setPlatformVersion("2.3.0").offerSocialNetwork("vk")

    @After
    fun tearDown() = server.stop()

    @Test
    fun aSocialNetworksRowOpensItsSignInPage() {
        AppTestDriver.registerSmartService()
        AppTestDriver.launcher()
        val login = AppTestDriver.launch(LoginActivity::class.java, AppTestDriver.awaitStarted(LoginActivity::class.java))
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shown(login, R.id.loggedBySocial) })
        AppTestDriver.click(login, R.id.loggedBySocial)
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(login).contains(login.getString(R.string.vk)) })

        AppTestDriver.clickText(login, login.getString(R.string.vk))
        val page = AppTestDriver.launch(WebViewActivity::class.java, AppTestDriver.awaitStarted(WebViewActivity::class.java))
        val web = shadowOf(page.webView)
        assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.startsWith(server.address()))
        assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.endsWith("/api/v1/oauth2/preauthorize?client_id=android-client&registration_id=vk"))

        // the network's page signs the user in and sends the browser back with a code
        web.webViewClient.shouldOverrideUrlLoading(page.webView, "${server.address()}/authorization?code=c0de")
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals("c0de", shadowOf(page).resultIntent.getStringExtra("auth_code"))
    }
}
