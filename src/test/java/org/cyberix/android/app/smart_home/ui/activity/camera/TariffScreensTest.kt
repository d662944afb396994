package org.cyberix.android.app.smart_home.ui.activity.camera

import android.view.View
import android.webkit.WebView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.LOGIN
import org.cyberix.android.app.smart_home.ui.activity.tariff.TariffsActivity
import org.cyberix.android.app.smart_home.ui.activity.tariff.WebViewPaymentActivity
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.CloudServer

/** The tariffs as a user reaches them from a camera's DVR settings: a free one subscribes, a paid one goes to its payment. */
@RunWith(RobolectricTestRunner::class)
class TariffScreensTest {
    /**
     * JUnit builds a fresh instance for every test, so each test starts with an empty server that
     * only openTariffs fills.
     */
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun theFreeTariffSubscribesTheCamera() {
        val tariffs = openTariffs()

        connect(tariffs, "Free plan", R.string.select_camera_and_connect)

        // The first subscription is read only after polling has seen at least one, so index 0
        // exists.
        assertTrue(AppTestDriver.loopUntil { server.subscriptions(LOGIN).isNotEmpty() })
        val subscription = server.subscriptions(LOGIN)[0]
        assertEquals("FREE", subscription.get("tariffType").asString)
        assertEquals("ACTIVE", subscription.get("tariffStatus").asString)
        // With the default setup Garden is the only camera, so the free tariff's first slot
        // outside any house group must hold its id.
        assertEquals("garden-cam", subscription.getAsJsonObject("subscriptionOptions").getAsJsonObject("cameraSlots")
            .getAsJsonObject("withoutHouseGroup").getAsJsonArray("slots")[0].asJsonObject.get("entityId").asString)
        // and its details screen shows it
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(tariffs).contains("FREE plan") })
    }

    @Test
    fun thePaidTariffOpensItsPaymentAndStaysUnpaid() {
        val tariffs = openTariffs()
        // Run after openTariffs, so that the awaitStarted call below waits for the payment screen
        // rather than for the tariff screen already opened.
        AppTestDriver.drainStartedActivities()

        connect(tariffs, "Paid plan", R.string.select_camera_and_pay)

        val payment = AppTestDriver.launch(WebViewPaymentActivity::class.java, AppTestDriver.awaitStarted(WebViewPaymentActivity::class.java))
        // single() fails on zero or on more than one subscription, so this checks that exactly one
        // was created before payment.
        val subscription = server.subscriptions(LOGIN).single()
        assertEquals("NOT_PAID", subscription.get("paymentStatus").asString)
        val page = shadowOf(payment.binding.badgeGroup as WebView).lastLoadedUrl
        // The loaded URL is also the failure message, so a mismatch shows which page was opened.
        assertTrue(page, page.startsWith(server.url() + "api/v1/orders/"))

        // Backing out without paying should leave the subscription created above unpaid.
        payment.onBackPressedDispatcher.onBackPressed()

        // nothing paid: the payment screen closes as pending, and the subscription waits for it
        assertTrue(AppTestDriver.loopUntil { payment.isFinishing })
        assertEquals(73849834, shadowOf(payment).resultCode)
        assertEquals("NOT_ACTIVE", server.subscriptions(LOGIN).single().get("tariffStatus").asString)
    }

    @Test
    fun theTariffsOpenAgainAfterAFreePlan() {
        // With a second camera, connect has to pick Garden in the camera picker.
        val tariffs = openTariffs(withFrontDoor = true)
        connect(tariffs, "Free plan", R.string.select_camera_and_connect)
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(tariffs).contains("FREE plan") })
        tariffs.finish()
        // details was set by openTariffs, so the test goes back to the same camera screen the
        // first trip started from.
        AppTestDriver.returnTo(details)
        AppTestDriver.drainStartedActivities()

        // the DVR settings lead to the tariffs again: the free plan's subscription and the other tariff show
        AppTestDriver.clickShown(details, R.id.buttonToTariff)
        // The second trip to the tariff list expects both the created FREE subscription and the
        // still-offered Paid plan to show.
        val again = AppTestDriver.launch(TariffsActivity::class.java, AppTestDriver.awaitStarted(TariffsActivity::class.java))

        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(again).containsAll(listOf("FREE plan", "Paid plan")) })
    }

    @Test
    fun camerasCheckedUpToTheSlotsLockTheOtherRows() {
        // Two slots and three cameras, so checking two reaches the limit.
        val tariffs = openTariffs(withFrontDoor = true, slots = 2, withBackYard = true)
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(tariffs).contains("Free plan") })
        var card: View = withText(tariffs.window.decorView, "Free plan")!!
        // Climbs from the text view up through its parents to the card that holds the connect
        // button.
        while (card.findViewById<View>(R.id.connectTariffButton) == null) card = card.parent as View
        card.findViewById<View>(R.id.connectTariffButton).performClick()
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(tariffs).contains(tariffs.getString(R.string.select_cameras_and_connect)) })
        proceed(tariffs, R.id.progressButton)!!.performClick()
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(tariffs).contains("Back yard") })

        // two slots: once two cameras are checked, the third one's row is locked
        AppTestDriver.clickText(tariffs, "Garden")
        AppTestDriver.clickText(tariffs, "Front door")
        assertTrue(AppTestDriver.loopUntil {
            // The row lookup runs inside the loop because the list may rebind, and it climbs to
            // the row's root view, whose enabled flag is the one checked.
            var row: View = withText(AppTestDriver.shownView(tariffs, R.id.cameras)!!, "Back yard")!!
            while (row.id != R.id.layoutTariffCameraRoot) row = row.parent as View
            row.isEnabled.not()
        })
    }

    /** The camera screen the tariffs were opened from (openTariffs). */
    private lateinit var details: CameraDetailsActivity

    /** Taps the tariff card that describes itself as [description], once loaded its [button], and the camera sheet's button. */
    private fun connect(tariffs: TariffsActivity, description: String, button: Int) {
        // The tariffs load asynchronously, so the card text is polled before it is searched.
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(tariffs).contains(description) })
        var card: View = withText(tariffs.window.decorView, description)!!
        while (card.findViewById<View>(R.id.connectTariffButton) == null) card = card.parent as View
        card.findViewById<View>(R.id.connectTariffButton).performClick()
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(tariffs).contains(tariffs.getString(button)) })
        // Opens the camera sheet; its own button appears only once the cameras have loaded, hence
        // the polling that follows.
        proceed(tariffs, R.id.progressButton)!!.performClick()
        // the button shows once the cameras are in; with several cameras the user picks the garden one
        assertTrue(AppTestDriver.loopUntil { proceed(tariffs, R.id.connect) != null })
        // With one camera the button is already enabled and nothing is picked; otherwise Garden is
        // checked so that the button becomes enabled.
        if (!proceed(tariffs, R.id.connect)!!.isEnabled) AppTestDriver.clickText(tariffs, "Garden")
        assertTrue(AppTestDriver.loopUntil { proceed(tariffs, R.id.connect)?.isEnabled == true })
        proceed(tariffs, R.id.connect)!!.performClick()
        // Gives the click's work a short run of the loop before callers check the server or the
        // screens.
        AppTestDriver.loopFor(50)
    }

    /** The button inside the shown progress button [id], which takes its clicks. */
    private fun proceed(tariffs: TariffsActivity, id: Int): View? =
        AppTestDriver.shownView(tariffs, id)?.findViewById(R.id.proceedButton)

    /**
     * Depth-first search that skips subtrees which are not shown, matches the whole text exactly,
     * and returns the first match in child order, or null.
     */
    private fun withText(view: View, text: String): View? = when {
        !view.isShown -> null
        view is android.widget.TextView && view.text.toString() == text -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { withText(view.getChildAt(it), text) }
        else -> null
    }

    /** Two tariffs of one camera slot (or [slots]), a house with one camera (or more), signed in, through its live view and DVR settings to the tariffs. */
    private fun openTariffs(withFrontDoor: Boolean = false, slots: Int = 1, withBackYard: Boolean = false): TariffsActivity {
        // Only the free tariff takes the slots argument; the paid one always keeps the default of
        // one slot.
        server.addTariff(tariff("FREE", "Free plan", JsonArray().apply {
            add(JsonObject().apply {
                // The free tariff's single price is endless, with duration 0 and cost 0; the paid
                // one costs 100 a month.
                addProperty("id", "endless"); addProperty("duration", 0); addProperty("durationUnit", "ENDLESS")
                addProperty("currency", "RUB"); addProperty("cost", 0)
            })
        }, slots))
        server.addTariff(tariff("PAID", "Paid plan", JsonArray().apply {
            add(JsonObject().apply {
                addProperty("id", "month"); addProperty("duration", 1); addProperty("durationUnit", "MONTH")
                addProperty("currency", "RUB"); addProperty("cost", 100)
            })
        }))
        val house = server.addHouse(LOGIN, "Country house", "Kitchen")
        server.addCamera(house, JsonObject().apply {
            addProperty("id", "garden-cam"); addProperty("title", "Garden")
            // Only Garden gets an ability list with an IR control; the other cameras carry just an
            // id and a title.
            add("abilityStateList", JsonParser.parseString(
                """{"CHANGE_IR_ON_OFF":{"controlAllowed":true,"currentValue":"AUTO","valueConstraint":{"values":["AUTO","DAY","NIGHT"]}}}"""))
        })
        if (withFrontDoor) server.addCamera(house, JsonObject().apply { addProperty("id", "front-cam"); addProperty("title", "Front door") })
        if (withBackYard) server.addCamera(house, JsonObject().apply { addProperty("id", "yard-cam"); addProperty("title", "Back yard") })
        val main = AppTestDriver.signIn()
        AppTestDriver.click(main, R.id.camerasMainFragment)
        // The result is not asserted here; the Garden click below fails if the camera never shows.
        AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).contains("Garden") }
        AppTestDriver.drainStartedActivities()
        AppTestDriver.clickText(main, "Garden")
        details = AppTestDriver.launch(CameraDetailsActivity::class.java, AppTestDriver.awaitStarted(CameraDetailsActivity::class.java))
        // Polls until the DVR settings entry appears, clicks it while it is shown, and stops once
        // the tariff button is on screen.
        AppTestDriver.clickShown(details, R.id.action)
        assertTrue(AppTestDriver.loopUntil {
            if (AppTestDriver.shownView(details, R.id.dvrSettings) != null) AppTestDriver.clickText(details, details.getString(R.string.dvr_settings))
            AppTestDriver.shownView(details, R.id.buttonToTariff) != null
        })
        // Run again just before the tariff button is clicked, so that awaitStarted returns the
        // tariff screen.
        AppTestDriver.drainStartedActivities()
        AppTestDriver.clickShown(details, R.id.buttonToTariff)
        return AppTestDriver.launch(TariffsActivity::class.java, AppTestDriver.awaitStarted(TariffsActivity::class.java))
    }

    private fun tariff(type: String, description: String, prices: JsonArray, slots: Int = 1) = JsonObject().apply {
        // The name combines the type with "plan", for example "FREE plan", which is the text the
        // tests expect on the details screen; the description, for example "Free plan", is what
        // the card shows.
        addProperty("name", "$type plan")
        addProperty("type", type)
        addProperty("description", description)
        // The slots value is written into the JSON text; slots = 2 gives
        // {"cameraSlots":{"totalCount":2}}.
        add("tariffOptions", JsonParser.parseString("""{"cameraSlots":{"totalCount":$slots}}"""))
        add("priceItemList", prices)
    }
}
