package org.cyberix.android.app.smart_home.ui.activity

import android.content.Context
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.login.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.CloudServer

/** The launcher start, as the manifest joins it: the app's own Application, then the splash. */
@RunWith(RobolectricTestRunner::class)
class StartAppActivityTest {
    private lateinit var server: CloudServer

    @Before
    fun setUp() {
        server = CloudServer().start()
        RuntimeEnvironment.getApplication().getSharedPreferences("authiot", Context.MODE_PRIVATE).edit()
            .putString("server_url", server.url()).putString("sl_server_url", server.url()).commit()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun withNoAccountTheLauncherOpensLogin() {
        assertTrue(RuntimeEnvironment.getApplication() is ApplicationSmartHome)
        val activity = Robolectric.buildActivity(StartAppActivity::class.java).setup().get()

        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }
}
