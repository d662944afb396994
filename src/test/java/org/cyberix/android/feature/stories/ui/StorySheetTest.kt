package org.cyberix.android.feature.stories.ui

import androidx.fragment.app.FragmentManager
import com.google.gson.JsonObject
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.LOGIN
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.CloudServer

/**
 * A story as a signed-in user opens it from the Opportunities tab: its sheet shows the first page,
 * a tap turns the page, and past the last story's last page the sheet closes. A class of its own:
 * the app keeps its stories client for the first server it met.
 */
@RunWith(RobolectricTestRunner::class)
class StorySheetTest {
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun aStoryOpensPagesAndCloses() {
        server.addHouse(LOGIN, "Country house", "Kitchen")
        server.addStory(story("Smart lighting", "Lamps on a schedule", "Scenes"))
            .addStory(story("Guard your home", "Sensors at the door", "Alerts on the phone"))
        val main = AppTestDriver.signIn()
        AppTestDriver.click(main, R.id.opportunitiesMainFragment)
        assertTrue(AppTestDriver.loopUntil { find(main.supportFragmentManager)?.let { AppTestDriver.shownTextsIn(it.binding.list).contains("Guard your home") } == true })

        AppTestDriver.clickText(main, "Guard your home")

        // the story opens on its first page; a tap on the page's right part turns to the next one
        assertTrue(AppTestDriver.loopUntil { shownPage(main)?.let { AppTestDriver.shownTextsIn(it).contains("Sensors at the door") } == true })
        tap(shownPage(main)!!.findViewById(R.id.nextPage))
        assertTrue(AppTestDriver.loopUntil { shownPage(main)?.let { AppTestDriver.shownTextsIn(it).contains("Alerts on the phone") } == true })
        // past the last page of the last story the sheet closes
        tap(shownPage(main)!!.findViewById(R.id.nextPage))
        assertTrue(AppTestDriver.loopUntil { sheet(main.supportFragmentManager) == null })
        assertTrue(AppTestDriver.shownTextsIn(find(main.supportFragmentManager)!!.binding.list).contains("Smart lighting"))
    }

    /** The view of the page the opened story shows. */
    private fun shownPage(main: androidx.fragment.app.FragmentActivity): android.view.View? {
        val story = sheet(main.supportFragmentManager)?.let { it.storyFragments.getOrNull(it.currentIndex) } ?: return null
        return story.childFragmentManager.fragments.filterIsInstance<stories.PageStoryFragment>()
            .firstOrNull { it.pageIndex == story.pageIndex }?.view
    }

    /** A short tap, as the user's finger gives it. */
    private fun tap(view: android.view.View) {
        val now = android.os.SystemClock.uptimeMillis()
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1f, 1f, 0))
        AppTestDriver.loopFor(50)
    }

    private fun sheet(manager: FragmentManager): stories.StoryBottomSheetFragment? =
        manager.fragments.firstNotNullOfOrNull { it as? stories.StoryBottomSheetFragment ?: sheet(it.childFragmentManager) }

    private fun story(title: String, vararg pages: String) = JsonObject().apply {
        addProperty("title", title)
        addProperty("preset", "advanced")
        addProperty("preview", "")
        add("pages", com.google.gson.JsonArray().apply {
            pages.forEach { body ->
                add(JsonObject().apply {
                    addProperty("title", title); addProperty("body", body); addProperty("type", "TEXT"); add("buttons", com.google.gson.JsonArray())
                })
            }
        })
    }

    private fun find(manager: FragmentManager): OpportunitiesMainFragment? =
        manager.fragments.firstNotNullOfOrNull { it as? OpportunitiesMainFragment ?: find(it.childFragmentManager) }
}
