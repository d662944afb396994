/*
 * Signs in against a CloudServer that holds a house and two published stories, opens the
 * Opportunities tab, and waits until the list of the tab's fragment shows both titles. find
 * searches the fragment tree depth-first through child fragment managers and returns null until
 * the tab fragment exists, so loopUntil keeps polling until the fragment is there and its list is
 * filled.
 */
package org.cyberix.android.feature.stories.ui

import androidx.fragment.app.Fragment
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

/** The Opportunities tab as a signed-in user opens it: the stories the operator published. */
@RunWith(RobolectricTestRunner::class)
class OpportunitiesMainFragmentTest {
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun theTabListsThePublishedStories() {
        server.addHouse(LOGIN, "Country house", "Kitchen")
        // addStory returns the server, so the calls can be chained.
        server.addStory(story("Smart lighting")).addStory(story("Guard your home"))
        val main = AppTestDriver.signIn()

        AppTestDriver.click(main, R.id.opportunitiesMainFragment)

        assertTrue(AppTestDriver.loopUntil {
            val tab = find(main.supportFragmentManager)
            tab != null && AppTestDriver.shownTextsIn(tab.binding.list).containsAll(listOf("Smart lighting", "Guard your home"))
        })
    }

    /**
     * Only the title differs between stories; each has no pages, since this test only reads the
     * list.
     */
    private fun story(title: String) = JsonObject().apply {
        addProperty("title", title)
        addProperty("preset", "advanced")
        addProperty("preview", "")
        add("pages", com.google.gson.JsonArray())
    }

    /**
     * Searches each fragment, and then that fragment's children, in order; returns null when no
     * OpportunitiesMainFragment is attached.
     */
    private fun find(manager: FragmentManager): OpportunitiesMainFragment? =
        manager.fragments.firstNotNullOfOrNull { it as? OpportunitiesMainFragment ?: find((it as Fragment).childFragmentManager) }
}
