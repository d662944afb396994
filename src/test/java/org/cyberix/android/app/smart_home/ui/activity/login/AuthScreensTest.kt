package org.cyberix.android.app.smart_home.ui.activity.login

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import java.net.URI
import java.time.Duration
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.cyberix.android.app.smart_home.ui.activity.StartAppActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixRadioButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.CloudServer

/** The auth screens a new user goes through from the launcher: sign-up, recovery, one-time code, server choice. */
@RunWith(RobolectricTestRunner::class)
class AuthScreensTest {
    private lateinit var server: CloudServer
    private lateinit var login: LoginActivity
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = CloudServer().start()
        server.addAccount("user@example.com", "secret-pass1")
        val url = "http://127.0.0.1:" + URI(server.url()).port
        app.getSharedPreferences("authiot", Context.MODE_PRIVATE).edit()
            .putString("server_url", url).putString("sl_server_url", url).commit()
        Robolectric.buildActivity(StartAppActivity::class.java).setup()
        val intent = waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == LoginActivity::class.java.name } }
        login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        loop(300)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun aNewAddressRegistersAndItsLinkMakesTheAccount() {
        click(R.id.registerLink)
        submitCaptchaForm("new@example.com")
        assertEquals(login.getString(R.string.complete_title_reg), waitFor { text(R.id.auth_complete_title) })
        val link = assertNotNullValue(server.confirmationLink("new@example.com"))
        // the mailed link, opened by the user, confirms the registration on the server
        val confirm = OkHttpClient().newCall(Request.Builder().url(server.url() + "api/v1/registration/confirm")
            .post("""{"id":"${link[0]}","token":"${link[1]}"}""".toRequestBody("application/json".toMediaType())).build()).execute()
        assertEquals(200, confirm.code)

        // back to the form, which now refuses the registered address
        click(R.id.doneButton)
        submitCaptchaForm("new@example.com")
        assertEquals("user exists", waitFor { ShadowToast.getTextOfLatestToast() })
    }

    @Test
    fun forgottenPasswordMailsARecoveryLink() {
        click(R.id.forgotPasswordButton)
        submitCaptchaForm("user@example.com")
        waitFor { text(R.id.auth_complete_title) }
        assertNotNull(server.lastMail("user@example.com"))
    }

    @Test
    fun aWrongOneTimeCodeShowsUnderTheCode() {
        type(R.id.loginInput, "user@example.com")
        click(R.id.enterByEmail)
        val code = waitFor { server.lastMail("user@example.com") }
        val pin = waitFor { login.findViewById<ViewGroup>(R.id.otpPinInput) }
        type(pin, if (code.startsWith("1")) "2" + code.drop(1) else "1" + code.drop(1))
        val shown = waitFor { descendants(pin).filterIsInstance<TextView>().firstOrNull { it !is EditText && it.visibility == View.VISIBLE && it.text.isNotEmpty() } }
        assertEquals(login.getString(R.string.otp_error_invalid_code), shown.text.toString())
    }

    @Test
    fun theDefaultServerIsPickedAndABadAddressIsRefused() {
        click(R.id.greetingsServerButton)
        click(R.id.addServerButton)
        type(R.id.serverUrlInput, "not a server")
        click(R.id.addButton)
        assertEquals(login.getString(R.string.wrong_server_url), login.findViewById<CyberixEditTextInput>(R.id.serverUrlInput).error)

        login.onBackPressedDispatcher.onBackPressed()
        loop(300)
        click(R.id.defaultServerItem)
        assertEquals(true, (login.findViewById<CyberixListItem>(R.id.defaultServerItem).leadingView as CyberixRadioButton).isChecked)
        click(R.id.saveServerButton)
        assertEquals("https://smarthome.example", app.getSharedPreferences("authiot", Context.MODE_PRIVATE).getString("server_url", null))
    }

    private fun submitCaptchaForm(email: String) {
        val captcha = waitFor { server.lastCaptcha() }
        type(R.id.emailEdit, email)
        type(R.id.captchaEdit, captcha)
        click(R.id.applyCaptchaButton)
    }

    private fun text(id: Int): String? = login.findViewById<TextView?>(id)?.text?.toString()?.takeIf { it.isNotEmpty() }

    private fun click(id: Int) {
        waitFor { login.findViewById<View?>(id) }.performClick()
        loop(300)
    }

    private fun type(id: Int, text: String) = type(waitFor { login.findViewById<View?>(id) }, text)

    private fun type(view: View, text: String) {
        (descendants(view).first { it is EditText } as EditText).setText(text)
        loop(100)
    }

    private fun descendants(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { descendants(view.getChildAt(it)) } else emptyList()

    private fun loop(millis: Long) {
        repeat((millis / 50).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    private fun <T> waitFor(value: () -> T?): T {
        repeat(200) {
            value()?.let { return it }
            loop(50)
        }
        return assertNotNullValue(value())
    }

    private fun <T> assertNotNullValue(value: T?): T {
        assertNotNull(value)
        return value!!
    }
}
