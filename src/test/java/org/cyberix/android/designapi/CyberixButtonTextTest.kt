package org.cyberix.android.designapi

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.cyberix.android.app.smart_home_services.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The resource build puts the app's attrs at the literal ids that the widgets' attribute arrays hold
 * (build/AndroidResources.java, res/values/attrs_widget_ids.xml): the words that the sign-in screens'
 * layouts give their buttons show.
 */
@RunWith(RobolectricTestRunner::class)
class CyberixButtonTextTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_SmartHome)

    private fun buttons(view: View): List<CyberixButton> = when (view) {
        is CyberixButton -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun CyberixButton.text() = findViewById<TextView>(R.id.buttonText).text.toString()

    @Test
    fun theSignInScreensButtonsShowTheWordsTheirLayoutsGive() {
        val login = LayoutInflater.from(context).inflate(R.layout.fragment_auth_login, null)
        assertEquals(context.getString(R.string.login), login.findViewById<CyberixButton>(R.id.loginButton).text())

        val greetings = LayoutInflater.from(context).inflate(R.layout.fragment_auth_greetings, null)
        for (button in buttons(login) + buttons(greetings).filter { it.id != R.id.greetingsServerButton }) // the code fills that one
            assertTrue(name(button) + " shows no word", button.text().isNotBlank())
    }

    private fun name(view: View) = view.resources.getResourceEntryName(view.id)
}
