package org.cyberix.android.feature.stories.ui

import android.view.View
import android.view.ViewGroup
import com.google.gson.JsonArray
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
 * A story page with several store items, as a signed-in user opens it from the Opportunities tab:
 * each item shows, one under the other. A class of its own, as StorySheetTest: the app keeps its
 * stories client for the first server it met.
 */
@RunWith(RobolectricTestRunner::class)
class StoryStoreItemsTest {
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun aPageShowsEachOfItsStoreItems() {
        server.addHouse(LOGIN, "Country house", "Kitchen")
        val buttons = JsonArray().apply {
            listOf("Smart lamp", "Smart switch").forEach { title ->
                add(JsonObject().apply {
                    addProperty("type", "MARKET"); addProperty("title", title); addProperty("alt", "market.app"); addProperty("link", "https://market.example/lamps")
                })
            }
        }
        server.addStory(JsonObject().apply {
            addProperty("title", "Smart lighting"); addProperty("preset", "advanced"); addProperty("preview", "")
            add("pages", JsonArray().apply {
                add(JsonObject().apply { addProperty("title", "Smart lighting"); addProperty("body", "Lamps on a schedule"); addProperty("type", "TEXT"); add("buttons", buttons) })
            })
        })
        val main = AppTestDriver.signIn()
        AppTestDriver.click(main, R.id.opportunitiesMainFragment)
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).contains("Smart lighting") })

        AppTestDriver.clickText(main, "Smart lighting")

        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownView(main, R.id.buttons_advanced_container)?.let { storeItemTops(it).size == 2 } == true })
    }

    /** The distinct screen heights at which the shown store items stand. */
    private fun storeItemTops(view: View): Set<Int> = when {
        !view.isShown || view.height == 0 -> emptySet()
        view is stories.MarketItemView -> setOf(IntArray(2).also { view.getLocationOnScreen(it) }[1])
        view is ViewGroup -> (0 until view.childCount).flatMap { storeItemTops(view.getChildAt(it)) }.toSet()
        else -> emptySet()
    }
}
