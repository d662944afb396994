/*
 * Shows a tariff bottom sheet through TariffInfoBuilder in a Robolectric FragmentActivity. It
 * checks that the builder's title, button text and borderless flag reach the views, and that
 * tapping submit runs onSubmit and removes the sheet. Fragment transactions are posted to the main
 * looper, so it is idled after show and again after the click.
 */
package app.payment

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.cyberix.android.app.smart_home_services.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TariffInfoBuilderTest {

    @Test
    fun submitShowsArgumentsThenDismissesAndRunsAction() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The app theme is applied before the sheet is shown and inflates its views.
        activity.setTheme(R.style.Theme_SmartHome)
        var submitted = false
        val builder = TariffInfoBuilder(activity.supportFragmentManager)
        builder.title = "Pro"
        builder.submitButtonText = "Connect"
        builder.showBorderlessButton = false
        builder.onSubmit = { submitted = true }

        TariffInfoBuilder.show(builder)
        shadowOf(Looper.getMainLooper()).idle()

        // The sheet is looked up by the tag "TariffInfoBottomSheet", which is the tag it is shown
        // under.
        val sheet = activity.supportFragmentManager.findFragmentByTag("TariffInfoBottomSheet") as TariffInfoFragment
        val view = sheet.requireView()
        assertEquals("Pro", view.findViewById<TextView>(R.id.tariffTitle).text.toString())
        // showBorderlessButton set to false hides that button as GONE.
        assertEquals(View.GONE, view.findViewById<Button>(R.id.tariffButtonBorderless).visibility)
        val submit = view.findViewById<Button>(R.id.tariffButtonSubmit)
        assertEquals("Connect", submit.text.toString())

        submit.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(submitted)
        // After the click, no fragment remains under the tag, so the sheet was dismissed.
        assertNull(activity.supportFragmentManager.findFragmentByTag("TariffInfoBottomSheet"))
    }
}
