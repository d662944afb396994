/*
 * Each class starts its own server and signs in. It then drives the screens as a user would and
 * checks the result both on the server and in the shown texts. Houses are reached through the More
 * tab's list and each house's info screen. Each activity a click starts is passed to launch with
 * the intent awaitStarted returns. The local clickText finds a shown view by its exact text and
 * clicks it or its nearest clickable ancestor, and pickZone drives the time zone picker for both
 * the creation and editing screens.
 */
package org.cyberix.android.app.smart_home.ui.activity.home

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import feature.settings.group.ShareHouseFragment
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.LOGIN
import org.cyberix.android.app.smart_home.AppTestDriver.click
import org.cyberix.android.app.smart_home.AppTestDriver.launch
import org.cyberix.android.app.smart_home.AppTestDriver.loopUntil
import org.cyberix.android.app.smart_home.AppTestDriver.shownTexts
import org.cyberix.android.app.smart_home.AppTestDriver.type
import org.cyberix.android.app.smart_home.ui.activity.StartAppActivity
import org.cyberix.android.app.smart_home.ui.activity.home.houseInfo.HouseInfoActivity
import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.CloudServer

// Houses, rooms, time zones, the profile and house sharing as a user reaches them from the launcher:
// one class a job, since each class runs in its own JVM and the app's singletons outlive a test.

/** The first house: created from the main screen with its name and zone. */
@RunWith(RobolectricTestRunner::class)
class HouseScreensTest {
    /**
     * This is a fresh server for each test instance, stopped in tearDown. The test relies on the
     * account having no house, since it expects exactly one after saving.
     */
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun firstHouseIsCreatedWithItsNameAndZone() {
        val main = AppTestDriver.signIn()
        // No click comes between sign-in and this wait: with no house, the app itself starts the
        // creation screen.
        val create = launch(CreateHouseActivity::class.java, AppTestDriver.awaitStarted(CreateHouseActivity::class.java))
        // Save stays disabled until a name is typed.
        assertFalse(AppTestDriver.view(create, R.id.saveButton).isEnabled)

        type(create, R.id.editName, "Dacha")
        pickZone(create, R.id.timezoneEditButton, "Berlin")
        click(create, R.id.saveButton)
        AppTestDriver.returnTo(main)

        assertTrue(loopUntil { server.houseIds(LOGIN).size == 1 })
        val house = server.house(server.houseIds(LOGIN)[0])
        assertEquals("Dacha", house["title"].asString)
        // Searching "Berlin" in pickZone is expected to store the zone id "Europe/Berlin".
        assertEquals("Europe/Berlin", house["timeZone"].asString)
        assertTrue("${shownTexts(main)}", loopUntil { shownTexts(main).contains("Dacha") })
    }
}

/** The home header switches houses; the More tab lists them. */
@RunWith(RobolectricTestRunner::class)
class HouseSwitchingTest {
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun theHomeHeaderSwitchesHousesAndTheMoreTabListsThem() {
        // Each house has one room that marks which house is selected: Kitchen for Town flat,
        // Veranda for Dacha.
        server.addHouse(LOGIN, "Town flat", "Kitchen")
        server.addHouse(LOGIN, "Dacha", "Veranda")
        val main = AppTestDriver.signIn()
        assertTrue(loopUntil { shownTexts(main).contains("Kitchen") })

        // Clicking the selected house's name and then Dacha switches the header to Dacha.
        clickText(main, "Town flat")
        clickText(main, "Dacha")
        // Kitchen must also be gone, which shows the new house's rooms replaced the old ones
        // instead of being added to them.
        assertTrue("${shownTexts(main)}", loopUntil { shownTexts(main).let { it.contains("Veranda") && !it.contains("Kitchen") } })

        val list = openHousesList(main)
        assertTrue(shownTexts(list).containsAll(listOf("Town flat", "Dacha")))
    }
}

/** The house info screen renames a house, changes its zone and deletes it. */
@RunWith(RobolectricTestRunner::class)
class HouseEditingTest {
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun houseInfoRenamesTheHouseChangesItsZoneAndDeletesIt() {
        server.addHouse(LOGIN, "Town flat")
        val dacha = server.addHouse(LOGIN, "Dacha")
        val main = AppTestDriver.signIn()
        val info = openHouseInfo(main, "Dacha")

        // The action button opens a popup menu, and menuItem finds the edit row in the latest
        // popup window.
        click(info, R.id.actionButton)
        menuItem(R.id.editHouseButton).performClick()
        val edit = launch(HouseEditingActivity::class.java, AppTestDriver.awaitStarted(HouseEditingActivity::class.java))
        // the user edits the title once the form shows it (the house, when it loads, fills the field)
        assertTrue(loopUntil { shownTexts(edit).contains("Dacha") })
        type(edit, R.id.inputField, "Summer house")
        pickZone(edit, R.id.listItem, "Berlin")
        click(edit, R.id.submitButton)
        // The title is awaited and the zone is then read once, so both must be saved by the same
        // submit.
        assertTrue(loopUntil { server.house(dacha)["title"].asString == "Summer house" })
        assertEquals("Europe/Berlin", server.house(dacha)["timeZone"].asString)

        click(info, R.id.removeHouseButton)
        click(info, R.id.rightButton)
        assertTrue(loopUntil { server.house(dacha) == null })
    }
}

/** Viewing another house's info leaves the selected house as it was. */
@RunWith(RobolectricTestRunner::class)
class HouseInfoSelectionTest {
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun viewingAnotherHousesInfoLeavesTheSelectedHouse() {
        server.addHouse(LOGIN, "Town flat", "Kitchen")
        server.addHouse(LOGIN, "Dacha", "Veranda")
        val main = AppTestDriver.signIn()
        assertTrue(loopUntil { shownTexts(main).contains("Kitchen") })
        openHouseInfo(main, "Dacha").finish()
        AppTestDriver.returnTo(main)

        click(main, R.id.rootMainFragment)
        // Town flat and its Kitchen still show, so opening Dacha's info did not select Dacha.
        assertTrue("${shownTexts(main)}", loopUntil { shownTexts(main).containsAll(listOf("Town flat", "Kitchen")) })
        // the viewed house is still another house to switch to
        clickText(main, "Town flat")
        clickText(main, "Dacha")
        assertTrue("${shownTexts(main)}", loopUntil { shownTexts(main).let { it.contains("Veranda") && !it.contains("Kitchen") } })
    }
}

/** Rooms created from the main screen and listed in the house info. */
@RunWith(RobolectricTestRunner::class)
class HouseRoomsTest {
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun roomsAreCreatedFromTheMainScreenAndListedInTheHouse() {
        val house = server.addHouse(LOGIN, "Town flat")
        val main = AppTestDriver.signIn()
        // Each room is created through the add button's "Add room" row and its own editor.
        for (name in listOf("Kitchen", "Bedroom")) {
            click(main, R.id.addButton)
            clickText(main, main.getString(R.string.feature_home_shell_add_room))
            val editor = launch(HouseCreateRoomActivity::class.java, AppTestDriver.awaitStarted(HouseCreateRoomActivity::class.java))
            // Saving with an empty title must keep the editor open. The editor closes only once a
            // title is typed.
            click(editor, R.id.saveRoomButton)
            assertFalse(editor.isFinishing)
            type(editor, R.id.roomTitleInput, name)
            click(editor, R.id.saveRoomButton)
            assertTrue(loopUntil { editor.isFinishing })
        }
        // The server keeps rooms in creation order.
        assertEquals(listOf("Kitchen", "Bedroom"), server.house(house)["houseGroups"].asJsonArray.map { it.asJsonObject["title"].asString })

        val info = openHouseInfo(main, "Town flat")
        click(info, R.id.groupsItem)
        assertTrue(loopUntil { shownTexts(info).containsAll(listOf("Kitchen", "Bedroom")) })
    }
}

/** A house shared by link, and a link that gives access. */
@RunWith(RobolectricTestRunner::class)
class HouseSharingTest {
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun houseIsSharedByLinkAndALinkGivesAccess() {
        server.addHouse(LOGIN, "Town flat")
        val main = AppTestDriver.signIn()
        val info = openHouseInfo(main, "Town flat")

        click(info, R.id.actionButton)
        menuItem(R.id.inviteHouseButton).performClick()
        // The invite row opens the share screen as a fragment, which is awaited before its copy
        // button is clicked.
        assertTrue(loopUntil { info.supportFragmentManager.fragments.any { it is ShareHouseFragment } })
        click(info, R.id.copyHouse)
        val clipboard = info.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied text must hold the house-access request with its token.
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.contains("ask-house-access?token="))

        server.addAccount("friend@example.com", "Friend-42")
        val friends = server.addHouse("friend@example.com", "Friends' house")
        // The link is opened as the system would open it: a view intent to the start screen.
        launch(StartAppActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(server.shareLink(friends, "WATCHER"))))
        assertTrue(loopUntil { server.houseIds(LOGIN).contains(friends) })
    }
}

/** The profile changes the password and asks to delete the account. */
@RunWith(RobolectricTestRunner::class)
class ProfileScreensTest {
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun profileChangesThePasswordAndAsksToDeleteTheAccount() {
        val main = AppTestDriver.signIn()
        click(main, R.id.moreMainFragment)
        click(main, R.id.moreProfile)
        val profile = launch(ProfileActivity::class.java, AppTestDriver.awaitStarted(ProfileActivity::class.java))

        click(profile, R.id.change_password_button)
        val password = launch(ProfilePasswordActivity::class.java, AppTestDriver.awaitStarted(ProfilePasswordActivity::class.java))
        type(password, R.id.password1, "Another-42")
        type(password, R.id.password2, "Another-43")
        click(password, R.id.applyButton)
        // After applying two different passwords, the button is still enabled. The second field is
        // then retyped to match.
        assertTrue(AppTestDriver.view(password, R.id.applyButton).isEnabled)
        type(password, R.id.password2, "Another-42")
        click(password, R.id.applyButton)
        // The new password must now sign in on the server.
        assertTrue(loopUntil { server.signsIn(LOGIN, "Another-42") })

        click(profile, R.id.delete_profile)
        val delete = launch(ProfileDeleteActivity::class.java, AppTestDriver.awaitStarted(ProfileDeleteActivity::class.java))
        // The last mail is noted before the click, so the wait below accepts only a mail sent
        // after it. This also works when no mail was sent before.
        val mailed = server.lastMail(LOGIN)
        click(delete, R.id.sendEmailButton)
        assertTrue(loopUntil { server.lastMail(LOGIN).let { it != null && it != mailed } })
    }
}

/**
 * Opens the houses list from the main screen's More tab.
 */
private fun openHousesList(main: MainActivity): HousesListActivity {
    click(main, R.id.moreMainFragment)
    click(main, R.id.moreHouses)
    return launch(HousesListActivity::class.java, AppTestDriver.awaitStarted(HousesListActivity::class.java))
}

/**
 * Opens the houses list, clicks the house by its title, and returns the info screen once the title
 * shows there.
 */
private fun openHouseInfo(main: MainActivity, title: String): HouseInfoActivity {
    clickText(openHousesList(main), title)
    val info = launch(HouseInfoActivity::class.java, AppTestDriver.awaitStarted(HouseInfoActivity::class.java))
    assertTrue(loopUntil { shownTexts(info).contains(title) })
    return info
}

/** The time zone row opens the picker; the zone found by the city's name is chosen. */
private fun pickZone(activity: Activity, row: Int, city: String) {
    // The row is clicked only once it has a click listener, since a click before then would find
    // none to run.
    assertTrue(loopUntil { AppTestDriver.view(activity, row).hasOnClickListeners() })
    click(activity, row)
    // The selected house's zone is changed only after a confirmation, which the user gives.
    if (!loopUntil(1_000) { AppTestDriver.shown(activity, R.id.timezoneList) } && AppTestDriver.shown(activity, R.id.rightButton)) {
        click(activity, R.id.rightButton)
    }
    assertTrue(loopUntil { AppTestDriver.shown(activity, R.id.timezoneList) })
    type(activity, R.id.searchBar, city)
    val list = AppTestDriver.view(activity, R.id.timezoneList) as RecyclerView
    // This waits for exactly one matching zone, both in the adapter and laid out as a child, so
    // the first child is that zone's row.
    assertTrue(loopUntil { list.adapter!!.itemCount == 1 && list.childCount == 1 })
    list.getChildAt(0).performClick()
    AppTestDriver.loopFor(200)
}

/** A row of the shown popup menu. */
private fun menuItem(id: Int): View =
    shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById(id)

/** Clicks the shown view that holds this text (or the nearest clickable view around it). */
private fun clickText(activity: Activity, text: String) {
    // loopUntil's condition stores the found view, so after the wait it holds the first match.
    var view: View? = null
    assertTrue("no $text in ${shownTexts(activity)}", loopUntil { view = shownWithText(activity, text); view != null })
    var target = view!!
    // Climbs from the text to the first ancestor with a click listener. It stops at the window's
    // root, whose parent is not a View, and clicks the root if no view has a listener.
    while (!target.hasOnClickListeners() && target.parent is View) target = target.parent as View
    target.performClick()
    AppTestDriver.loopFor(100)
}

private fun shownWithText(activity: Activity, text: String): View? {
    // The activity's window is searched before each showing dialog, so a match there wins over one
    // in a dialog.
    val roots = listOf(activity.window.decorView) +
        org.robolectric.shadows.ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }
    return roots.firstNotNullOfOrNull { find(it, text) }
}

/**
 * The search is depth-first, children in order, returning the first match. A view that is not
 * shown is skipped along with all its children. The text must equal the given one exactly, not
 * just contain it.
 */
private fun find(view: View, text: String): View? = when {
    !view.isShown -> null
    view is TextView && view.text.toString() == text -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
    else -> null
}
