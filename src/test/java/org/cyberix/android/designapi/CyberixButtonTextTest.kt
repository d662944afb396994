package org.cyberix.android.designapi

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.TextView
import org.cyberix.android.app.smart_home_services.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The resource build puts the app's attrs at the literal ids that the widgets' attribute arrays hold
 * (build/AndroidResources.java, res/values/attrs_widget_ids.xml): a button's text set in a layout shows.
 */
@RunWith(RobolectricTestRunner::class)
class CyberixButtonTextTest {
    @Test
    fun theLoginButtonShowsTheTextItsLayoutGives() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_SmartHome)
        val root = LayoutInflater.from(context).inflate(R.layout.fragment_auth_login, null)

        val button = root.findViewById<CyberixButton>(R.id.loginButton)

        assertEquals(context.getString(R.string.login), button.findViewById<TextView>(R.id.buttonText).text.toString())
    }
}
