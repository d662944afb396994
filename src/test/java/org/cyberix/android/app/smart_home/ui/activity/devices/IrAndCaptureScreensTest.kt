package org.cyberix.android.app.smart_home.ui.activity.devices

import android.Manifest
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.gun0912.tedpermission.TedPermissionActivity
import com.gun0912.tedpermission.provider.TedPermissionProvider
import com.journeyapps.barcodescanner.BarcodeResult
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.ui.activity.CaptureActivity
import org.cyberix.android.app.smart_home.ui.activity.CaptureCallbacks
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.IRWizardActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.controllers.ControllersWizardActivity
import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity
import org.cyberix.android.app.smart_home_services.R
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

/** The QR scanner from the controller wizard, a virtual device from a scanned code, and IR remotes. */
@RunWith(RobolectricTestRunner::class)
class IrAndCaptureScreensTest {
    private lateinit var server: CloudServer
    private lateinit var houseId: String

    @Before
    fun setUp() {
        server = AppTestDriver.startServer()
        houseId = server.addHouse(AppTestDriver.LOGIN, "Home", "Hall")
        // the library's provider, which the device creates with the app, hands the permission builder its context
        Robolectric.setupContentProvider(TedPermissionProvider::class.java)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun theControllerWizardScansTheControllersCodeIntoItsWifiListPage() {
        server.addController(houseId, "Hub")
        val main = AppTestDriver.signIn()
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).contains("Hall") })
        AppTestDriver.clickShown(main, R.id.addButton)
        AppTestDriver.clickText(main, main.getString(R.string.add_device))
        AppTestDriver.clickText(main, "Controller")
        // the controller tile lists the hub models
        assertTrue(AppTestDriver.loopUntil { main.getString(R.string.sh_10_wz_hub) in AppTestDriver.shownTexts(main) })
        AppTestDriver.clickText(main, main.getString(R.string.sh_10_wz_hub))
        val wizard = AppTestDriver.launch(ControllersWizardActivity::class.java, AppTestDriver.awaitStarted(ControllersWizardActivity::class.java))

        // connection over Wi-Fi, then the QR page's scan button
        page(wizard).findViewById<View>(R.id.radioButtonWifi)!!.performClick()
        page(wizard).findViewById<View>(R.id.applyButton)!!.performClick()
        AppTestDriver.loopFor(300)
        page(wizard).findViewById<View>(R.id.scanButton)!!.performClick()
        val scan = AppTestDriver.awaitStarted(CaptureActivity::class.java)
        val capture = AppTestDriver.launch(CaptureActivity::class.java, scan)
        assertTrue(AppTestDriver.shownTexts(capture).contains(capture.getString(R.string.place_the_scanner_at_the_controller_qrcode)))

        // the camera permission step; the user allows the camera
        val permission = AppTestDriver.awaitStarted(TedPermissionActivity::class.java)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        assertTrue(AppTestDriver.launch(TedPermissionActivity::class.java, permission).isFinishing)

        CaptureCallbacks(capture).barcodeResult(code("WIFI:S:Hub-1234;ELTXMAC:A1B2C3D4E5F6;;"))
        assertTrue(capture.isFinishing)
        shadowOf(wizard).receiveResult(scan, shadowOf(capture).resultCode, shadowOf(capture).resultIntent)
        AppTestDriver.loopFor(300)

        assertEquals(3, wizard.findViewById<ViewPager2>(R.id.viewpagerControllersWizard)!!.currentItem)
        assertEquals("Hub-1234", wizard.wifiViewModel.selectedNetwork.ssid)
    }

    @Test
    fun aScannedDeviceCodeAddsAVirtualDeviceToTheController() {
        val hub = server.addController(houseId, "Hub")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val main = AppTestDriver.signIn()
        // no screen of the app opens the scanner in device mode: started as its caller would
        val capture = AppTestDriver.launch(CaptureActivity::class.java,
            Intent(main, CaptureActivity::class.java).putExtra("mode", "device").putExtra("controllerId", hub))

        CaptureCallbacks(capture).barcodeResult(code("90010012345678901234567890123456"))
        val complete = AppTestDriver.launch(CompleteVirtualActivity::class.java, AppTestDriver.awaitStarted(CompleteVirtualActivity::class.java))

        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(complete).contains(complete.getString(R.string.you_add_device)) })
        assertEquals(1, server.devices(hub).size)
    }

    @Test
    fun anIrRemoteIsChosenTestedAndSavedAndItsButtonsReachTheHub() {
        val hub = server.addController(houseId, "IR hub")
        server.setControllerType(hub, "IRC", "CONNECTED")
        val samsung = server.addIrTemplate("TV", "Samsung", "VOL_UP", "MUTE")
        server.addIrTemplate("TV", "LG", "POWER")
        val main = AppTestDriver.signIn()
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).contains("Hall") })
        // the connected hub is chosen already; a TV of the vendor, its first remote tested and taken
        val wizard = openIrTvWizard(main)
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(wizard).containsAll(listOf("Samsung", "LG")) })
        AppTestDriver.clickText(wizard, "Samsung")
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownView(wizard, R.id.onTestButton) != null })
        AppTestDriver.clickShown(wizard, R.id.onTestButton)
        assertTrue(AppTestDriver.loopUntil { server.irTests() == listOf(samsung) })
        AppTestDriver.clickShown(wizard, R.id.confirmTestButton)
        AppTestDriver.loopFor(300)
        AppTestDriver.type(AppTestDriver.shownView(wizard, R.id.adapterHolder)!!, "Living room TV")
        AppTestDriver.clickShown(wizard, R.id.confirmButton)

        assertTrue(AppTestDriver.loopUntil { server.devices(hub).isNotEmpty() })
        val tv = server.devices(hub).single()
        assertEquals("Living room TV", tv.get("title").asString)
        assertEquals(samsung, tv.getAsJsonObject("settings").get("templateId").asString)
        // the remote's buttons: a tap on one whose key the template lacks has the hub learn it
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(wizard).contains("On off") })
        AppTestDriver.clickText(wizard, "On off")
        assertTrue(AppTestDriver.loopUntil { server.devices(hub).single().has("learning") })
    }

    /** The wizard's page now shown (a ViewPager2 keeps its neighbours laid out too). */
    private fun page(wizard: ControllersWizardActivity): View {
        val pager = wizard.findViewById<ViewPager2>(R.id.viewpagerControllersWizard)!!
        return (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!.itemView
    }

    /** What the scanner's decoder reports for a QR code. */
    private fun code(text: String) = BarcodeResult(Result(text, null, null, BarcodeFormat.QR_CODE), null)
}

/**
 * The IR remote tile, the hub the wizard chose (the connected one) and the TV type: the vendor list.
 * The Scripts tab first loads the house with its controllers, which the add sheet's tiles come from.
 */
internal fun openIrTvWizard(main: MainActivity): IRWizardActivity {
    for (item in listOf(R.id.scriptsMainFragment, R.id.rootMainFragment)) {
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.selectedItemId = item
        AppTestDriver.loopFor(1500)
    }
    AppTestDriver.clickShown(main, R.id.addButton)
    AppTestDriver.clickText(main, main.getString(R.string.add_device))
    AppTestDriver.clickText(main, main.getString(R.string.ir_device_patched))
    val wizard = AppTestDriver.launch(IRWizardActivity::class.java, AppTestDriver.awaitStarted(IRWizardActivity::class.java))
    AppTestDriver.clickShown(wizard, R.id.button)
    AppTestDriver.clickShown(wizard, R.id.tv)
    return wizard
}
