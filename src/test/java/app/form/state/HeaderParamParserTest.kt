package app.form.state

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Reading the fields of a Wi-Fi QR code (WIFI:S:...;T:...;P:...;;) for the add-device scanner. */
class HeaderParamParserTest {

    private val fields = "S:Home;T:WPA;P:pa\\;ss\\\\;;"

    @Test
    fun readsEachFieldAndUnescapesItsValue() {
        assertEquals("Home", HeaderParamParser.extractParamValue("S:", fields))
        assertEquals("WPA", HeaderParamParser.extractParamValue("T:", fields))
        // An escaped ';' stays in the value and a doubled backslash becomes one.
        assertEquals("pa;ss\\", HeaderParamParser.extractParamValue("P:", fields))
    }

    @Test
    fun skipsEmptyValuesAndReportsMissingFields() {
        assertEquals("Second", HeaderParamParser.extractParamValue("S:", "S:;S:Second;"))
        assertNull(HeaderParamParser.extractParamValue("H:", fields))
    }
}
