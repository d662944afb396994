package org.cyberix.android.app.smart_home.ui.activity.devices.wizard

import android.app.Activity
import androidx.fragment.app.Fragment
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.clickShown
import org.cyberix.android.app.smart_home.AppTestDriver.clickText
import org.cyberix.android.app.smart_home.AppTestDriver.loopUntil
import org.cyberix.android.app.smart_home.AppTestDriver.shownTexts
import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity
import org.cyberix.android.app.smart_home_services.R
import org.junit.Assert.assertTrue

/** The wizard tests' steps through the screens: the add sheet, the tiles and the wizard's steps. */

/** The main screen's add button and the sheet's "Add device" row: the tiles. */
internal fun openAddSheet(main: MainActivity) {
    clickShown(main, R.id.addButton)
    clickWhenShown(main, main.getString(R.string.feature_home_shell_add_device))
}

/** The add sheet, then the tile and, where the tile lists models, the [model]: the wizard it starts. */
internal fun openWizard(main: MainActivity, tile: String, model: String? = null): WizardActivity {
    openAddSheet(main)
    clickWhenShown(main, tile)
    model?.let { clickWhenShown(main, it) }
    return AppTestDriver.launch(WizardActivity::class.java, AppTestDriver.awaitStarted(WizardActivity::class.java))
}

internal fun clickWhenShown(activity: Activity, text: String) {
    assertTrue("no $text in ${shownTexts(activity)}", loopUntil { shownTexts(activity).contains(text) })
    clickText(activity, text)
}

/** Clicks the step's button once it shows enabled. */
internal fun step(wizard: WizardActivity, id: Int) {
    assertTrue("${wizard.resources.getResourceEntryName(id)} at ${at(wizard)}: ${shownTexts(wizard)}",
        loopUntil { AppTestDriver.shownView(wizard, id)?.isEnabled == true })
    clickShown(wizard, id)
}

/** Clicks whichever of the two buttons shows (the Wi-Fi list offers typing a network either way). */
private fun clickEither(wizard: WizardActivity, first: Int, second: Int) {
    assertTrue("${shownTexts(wizard)}", loopUntil { AppTestDriver.shownView(wizard, first) != null || AppTestDriver.shownView(wizard, second) != null })
    clickShown(wizard, if (AppTestDriver.shownView(wizard, first) != null) first else second)
}

/** The Wi-Fi list's typed network: the home Wi-Fi "Home-2G" and its password. */
internal fun enterHomeWifi(wizard: WizardActivity) {
    clickEither(wizard, R.id.manual, R.id.noGeoRetry)
    awaitStep(wizard, "wifiCredentials")
    AppTestDriver.type(wizard, R.id.ssid, "Home-2G")
    AppTestDriver.type(wizard, R.id.pwd, "wifi-secret")
    step(wizard, R.id.proceed)
}

/** The words a shown button of the wizard shows. */
internal fun buttonTexts(wizard: WizardActivity, id: Int): List<String> =
    AppTestDriver.shownView(wizard, id)?.let { AppTestDriver.shownTextsIn(it) }.orEmpty()

/** Loops until the wizard shows [step]. */
internal fun awaitStep(wizard: WizardActivity, step: String) {
    assertTrue("at ${at(wizard)}, not $step: ${shownTexts(wizard)}", loopUntil { at(wizard) == step })
}

/** The wizard's current step. */
internal fun at(wizard: WizardActivity): String? =
    wizard.navController?.currentDestination?.let { wizard.resources.getResourceEntryName(it.id) }

/** The wizard's step now shown. */
internal fun current(wizard: WizardActivity): Fragment? = wizard.getNavHostFragment().childFragmentManager.primaryNavigationFragment

/** What the scanner's decoder reports for a QR code. */
internal fun code(text: String) = BarcodeResult(Result(text, null, null, BarcodeFormat.QR_CODE), null)
