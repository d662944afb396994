package org.cyberix.android.app.smart_home.ui.activity

import android.app.Activity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.ui.activity.login.LoginActivity
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.CloudServer

/**
 * Social sign-in from the greetings screen: a network's row opens its sign-in page in WebViewActivity, whose
 * redirect hands its code back; the code signs in the account linked to the network once, which binds an e-mail
 * and goes on to the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class SocialSignInPageTest {
    private val server: CloudServer = AppTestDriver.startServer().setPlatformVersion("2.3.0").offerSocialNetwork("vk")
        .addAccount(VK_USER, null).linkSocialNetwork(VK_USER, "vk")

    @After
    fun tearDown() = server.stop()

    @Test
    fun aLinkedNetworksCodeSignsInOnceToTheMainScreen() {
        server.addHouse(VK_USER, "Town flat")
        AppTestDriver.registerSmartService()
        AppTestDriver.launcher()
        val login = AppTestDriver.launch(LoginActivity::class.java, AppTestDriver.awaitStarted(LoginActivity::class.java))
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shown(login, R.id.loggedBySocial) })
        AppTestDriver.click(login, R.id.loggedBySocial)
        val redirect = signInOnPage(login)
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shown(login, R.id.emailEdit) })

        // back on the networks screen, the same redirect again: the used code is refused and the screen stays
        login.onBackPressedDispatcher.onBackPressed()
        signInOnPage(login, redirect)
        assertTrue(AppTestDriver.loopUntil { ShadowToast.getTextOfLatestToast() == login.getString(R.string.error_cant_login) })
        AppTestDriver.loopFor(300)
        assertFalse(AppTestDriver.shown(login, R.id.emailEdit))
        assertTrue(AppTestDriver.shownTexts(login).contains(login.getString(R.string.vk)))

        // a new code: the account binds an e-mail with a password, confirms the mailed code and the main screen opens
        signInOnPage(login)
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shown(login, R.id.emailEdit) })
        AppTestDriver.type(login, R.id.emailEdit, "vk@example.com")
        AppTestDriver.click(login, R.id.nextButton)
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shown(login, R.id.repeatPassword) })
        AppTestDriver.type(login, R.id.password, "Secret-43")
        AppTestDriver.type(login, R.id.repeatPassword, "Secret-43")
        AppTestDriver.click(login, R.id.completePasswordButton)
        assertTrue(AppTestDriver.loopUntil { server.lastMail("vk@example.com") != null && AppTestDriver.shown(login, R.id.codeInput) })
        AppTestDriver.type(login, R.id.codeInput, server.lastMail("vk@example.com")!!)
        val main = AppTestDriver.mainFromStart()
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).contains("Town flat") })
    }

    /**
     * Taps the network's row: its page opens on the server's preauthorize address and signs in, sending the browser
     * to [redirect] (by default where the page itself redirects); the page closes with the code. Returns the redirect.
     */
    private fun signInOnPage(login: LoginActivity, redirect: String? = null): String {
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(login).contains(login.getString(R.string.vk)) })
        AppTestDriver.clickText(login, login.getString(R.string.vk))
        val opened = AppTestDriver.awaitStarted(WebViewActivity::class.java)
        val page = AppTestDriver.launch(WebViewActivity::class.java, opened)
        val web = shadowOf(page.webView)
        assertEquals("${server.address()}/api/v1/oauth2/preauthorize?client_id=android-client&registration_id=vk", web.lastLoadedUrl)
        val location = redirect ?: OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url(web.lastLoadedUrl).build()).execute().use { it.header("Location")!! }
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(page.webView, location))
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        shadowOf(login).receiveResult(opened, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        return location
    }

    private companion object {
        /** The account that the network signs in: it has no e-mail yet. */
        const val VK_USER = "vk-id-7"
    }
}
