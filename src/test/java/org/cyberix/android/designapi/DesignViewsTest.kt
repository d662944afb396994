/*
 * Checks three design widgets built directly in code with the app theme: the text capping of
 * CyberixBadge, the end-of-day entry on the hour wheel of CyberixTimePicker, and the text and left
 * icon of CyberixButtonPlain. The Config swaps in a plain Application, so the app's own
 * Application class is not run for these tests.
 */
package org.cyberix.android.designapi

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.cyberix.android.app.smart_home_services.R
import java.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DesignViewsTest {

    /**
     * The theme wrapper lets the widgets resolve the app's theme attributes as they inflate their
     * layouts.
     */
    private val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_SmartHome)

    @Test
    fun fourDigitCountsAreCappedOtherTextsShownAsGiven() {
        val badge = CyberixBadge(context)
        val label = badge.findViewById<TextView>(R.id.textBadge)

        // Only "1000" is replaced by the max_number_notification string here; "999", the
        // five-digit "12345" and the non-numeric "abcd" are all shown unchanged.
        badge.setText("1000")
        assertEquals(View.VISIBLE, label.visibility)
        assertEquals(context.getString(R.string.max_number_notification), label.text.toString())

        badge.setText("999")
        assertEquals("999", label.text.toString())
        badge.setText("12345")
        assertEquals("12345", label.text.toString())
        badge.setText("abcd")
        assertEquals("abcd", label.text.toString())
    }

    @Test
    fun theHourWheelsLastEntryIsTheEndOfTheDayUntilAnotherHourIsPicked() {
        val picker = CyberixTimePicker(context, null)
        // setDefaultColumns fills the picker's wheels, and wheelViews[0] is used as the hour
        // wheel.
        CyberixTimePicker.setDefaultColumns(picker)
        val hours = picker.wheelViews[0]

        hours.scrollToIndex(24)
        // The test scrolls and also calls the selection callback itself. Index 24, the entry after
        // 23, sets isEndOfDay and reports the time as MIDNIGHT.
        hours.onItemSelected!!.invoke(24, "24")
        assertTrue(picker.isEndOfDay)
        assertEquals(LocalTime.MIDNIGHT, picker.time)

        hours.scrollToIndex(7)
        // Picking an ordinary hour clears the end-of-day flag, so the time becomes a plain 07:00.
        hours.onItemSelected!!.invoke(7, "07")
        assertFalse(picker.isEndOfDay)
        assertEquals(LocalTime.of(7, 0), picker.time)
    }

    @Test
    fun plainButtonShowsTextAndIconsOnlyWhenGiven() {
        val button = CyberixButtonPlain(context)
        val left = button.findViewById<View>(R.id.iconLeft)

        button.setText("Retry")
        assertEquals("Retry", button.findViewById<TextView>(R.id.textButton).text.toString())
        assertEquals(View.GONE, left.visibility)

        // The left icon is visible only while a drawable is set; passing null hides it again.
        button.setLeftIconButtonPlainResource(R.drawable.ic_symbol_check)
        assertEquals(View.VISIBLE, left.visibility)
        button.setLeftIconButtonPlain(null)
        assertEquals(View.GONE, left.visibility)
    }
}
