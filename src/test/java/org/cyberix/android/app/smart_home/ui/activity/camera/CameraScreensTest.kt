package org.cyberix.android.app.smart_home.ui.activity.camera

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.gson.JsonObject
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.LOGIN
import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.CamerasMainFragment
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.CloudServer

/** The cameras as a signed-in user reaches them: the Cameras tab, a camera's live view. */
@RunWith(RobolectricTestRunner::class)
class CameraScreensTest {
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun theCamerasTabListsTheHouseCameras() {
        val main = openCamerasTab()

        assertTrue(AppTestDriver.loopUntil { camerasShown(main) })
    }

    @Test
    fun aCameraRowOpensItsLiveStream() {
        val main = openCamerasTab()
        AppTestDriver.loopUntil { camerasShown(main) }
        AppTestDriver.drainStartedActivities()

        AppTestDriver.clickText(main, "Garden")
        AppTestDriver.launch(CameraDetailsActivity::class.java, AppTestDriver.awaitStarted(CameraDetailsActivity::class.java))

        assertTrue(AppTestDriver.loopUntil { server.liveRequests().contains("garden-cam") })
        assertTrue(!server.liveRequests().contains("front-cam"))
    }

    /** A house with two cameras, signed in, on the Cameras tab. */
    private fun openCamerasTab(): MainActivity {
        val house = server.addHouse(LOGIN, "Country house", "Kitchen")
        server.addCamera(house, camera("front-cam", "Front door")).addCamera(house, camera("garden-cam", "Garden"))
        val main = AppTestDriver.signIn()
        AppTestDriver.click(main, R.id.camerasMainFragment)
        return main
    }

    private fun camerasShown(main: MainActivity): Boolean {
        val tab = find(main.supportFragmentManager)
        return tab != null && AppTestDriver.shownTextsIn(tab.binding.root).containsAll(listOf("Front door", "Garden"))
    }

    private fun camera(id: String, title: String) = JsonObject().apply {
        addProperty("id", id)
        addProperty("title", title)
    }

    private fun find(manager: FragmentManager): CamerasMainFragment? =
        manager.fragments.firstNotNullOfOrNull { it as? CamerasMainFragment ?: find((it as Fragment).childFragmentManager) }
}
