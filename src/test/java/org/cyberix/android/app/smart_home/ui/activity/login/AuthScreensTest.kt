/*
 * Starts a server, opens the app from the launcher and waits for the login screen before each
 * test. The tests walk the registration form with its captcha through to confirmation on the
 * server, the password-recovery form on a platform version that offers social sign-in, a one-time
 * code sign-in given a wrong code, and the server picker. The private click waits until its view
 * is enabled and then lets the screen settle; submitCaptchaForm types an email and the captcha
 * code the driver reads from the screen and the server.
 */
package org.cyberix.android.app.smart_home.ui.activity.login

import android.content.Context
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.LOGIN
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixRadioButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import standin.CloudServer

/** The auth screens a new user goes through from the launcher: sign-up, recovery, one-time code, server choice. */
@RunWith(RobolectricTestRunner::class)
class AuthScreensTest {
    private lateinit var server: CloudServer
    /**
     * Replaced by the relaunch in the recovery test, so the helpers act on whichever login screen
     * is current.
     */
    private lateinit var login: LoginActivity

    @Before
    fun setUp() {
        server = AppTestDriver.startServer()
        AppTestDriver.launcher()
        login = AppTestDriver.launch(LoginActivity::class.java, AppTestDriver.awaitStarted(LoginActivity::class.java))
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun aNewAddressRegistersAndItsLinkMakesTheAccount() {
        click(R.id.registerLink)
        submitCaptchaForm("new@example.com")
        // text returns null while the title is missing or empty, so the wait ends only once the
        // completion screen shows the registration title.
        assertTrue(AppTestDriver.loopUntil { text(R.id.auth_complete_title) == login.getString(R.string.complete_title_reg) })
        val link = server.confirmationLink("new@example.com")
        // The link holds the registration id and token, used as its first and second items.
        assertNotNull(link)
        // the mailed link, opened by the user, confirms the registration on the server
        val confirm = OkHttpClient().newCall(Request.Builder().url(server.url() + "api/v1/registration/confirm")
            .post("""{"id":"${link!![0]}","token":"${link[1]}"}""".toRequestBody("application/json".toMediaType())).build()).execute()
        assertEquals(200, confirm.code)

        // back to the form, which now refuses the registered address
        click(R.id.doneButton)
        submitCaptchaForm("new@example.com")
        // Submitting the same address after confirmation must end in the server's "user exists"
        // toast.
        assertTrue(AppTestDriver.loopUntil { ShadowToast.getTextOfLatestToast() == "user exists" })
    }

    @Test
    fun forgottenPasswordMailsARecoveryLink() {
        // on a platform that offers social sign-in, the recovery form offers it as the greetings do
        server.setPlatformVersion("2.3.0")
        login = AppTestDriver.launch(LoginActivity::class.java)
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shown(login, R.id.loggedBySocial) })
        click(R.id.forgotPasswordButton)
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shown(login, R.id.emailEdit) && AppTestDriver.shown(login, R.id.loggedBySocial) })
        submitCaptchaForm(LOGIN)
        // Any non-empty completion title counts; the server must then hold a mail for the login.
        assertTrue(AppTestDriver.loopUntil { text(R.id.auth_complete_title) != null })
        assertNotNull(server.lastMail(LOGIN))
    }

    @Test
    fun aWrongOneTimeCodeShowsUnderTheCode() {
        AppTestDriver.loopUntil { AppTestDriver.shown(login, R.id.loginInput) }
        AppTestDriver.type(login, R.id.loginInput, LOGIN)
        click(R.id.enterByEmail)
        assertTrue(AppTestDriver.loopUntil { server.lastMail(LOGIN) != null && AppTestDriver.shown(login, R.id.otpPinInput) })
        val code = server.lastMail(LOGIN)!!
        val pin = login.findViewById<ViewGroup>(R.id.otpPinInput)
        // The wrong code changes only the first digit, to "2" if it was "1" and to "1" otherwise,
        // so a mailed "183920" is typed as "283920".
        AppTestDriver.type(pin, (if (code.startsWith("1")) "2" else "1") + code.drop(1))
        assertTrue(AppTestDriver.loopUntil {
            (0 until pin.childCount).map { pin.getChildAt(it) }.any {
                it is TextView && it !is EditText && it.isShown && it.text.toString() == login.getString(R.string.otp_error_invalid_code)
            }
        })
    }

    @Test
    fun theDefaultServerIsPickedAndABadAddressIsRefused() {
        click(R.id.greetingsServerButton)
        click(R.id.addServerButton)
        AppTestDriver.type(login, R.id.serverUrlInput, "not a server")
        click(R.id.addButton)
        // An unparsable address leaves the wrong-URL error on the input instead of adding a
        // server.
        assertEquals(login.getString(R.string.wrong_server_url), login.findViewById<CyberixEditTextInput>(R.id.serverUrlInput).error)

        // Back leaves the add-server form for the list, where the default entry is picked and its
        // radio button checked.
        login.onBackPressedDispatcher.onBackPressed()
        click(R.id.defaultServerItem)
        assertTrue((login.findViewById<CyberixListItem>(R.id.defaultServerItem).leadingView as CyberixRadioButton).isChecked)
        click(R.id.saveServerButton)
        // Saving stores the chosen address in the "authiot" preferences under "server_url".
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("authiot", Context.MODE_PRIVATE)
        assertEquals("https://smarthome.example", prefs.getString("server_url", null))
    }

    private fun submitCaptchaForm(email: String) {
        AppTestDriver.type(login, R.id.emailEdit, email)
        AppTestDriver.type(login, R.id.captchaEdit, AppTestDriver.shownCaptchaCode(login, server))
        click(R.id.applyCaptchaButton)
    }

    /**
     * Null when the view is absent or its text is empty; the view is cast to TextView.
     */
    private fun text(id: Int): String? = AppTestDriver.findView(login, id)?.let { (it as TextView).text.toString() }?.takeIf { it.isNotEmpty() }

    private fun click(id: Int) {
        // The wait's result is asserted, so a view that never becomes enabled fails the test; the
        // 300 ms loop afterwards lets the click's screen change happen.
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.findView(login, id)?.isEnabled == true })
        AppTestDriver.click(login, id)
        AppTestDriver.loopFor(300)
    }
}
