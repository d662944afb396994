/*
 * Plain JUnit checks on ColorUtils: hex colours to RGB and to a hue-saturation pair, RGB text to a
 * hex colour, and hue-saturation text to whole numbers.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ColorUtilsTest {

    @Test
    fun hexColoursConvertToRgbAndScaledHueSaturation() {
        // Each pair of hex digits becomes one channel: FF is 255, 80 is 128 and 00 is 0.
        assertEquals(Triple(255, 128, 0), ColorUtils.hexToRgb("#FF8000"))
        // The leading '#' is optional.
        assertEquals(Triple(255, 128, 0), ColorUtils.hexToRgb("FF8000"))
        // Pure green, with a hue of 120 degrees and full saturation, is expected as 84 and 254.
        assertEquals(Pair(84, 254), ColorUtils.hexToHsv("#00FF00"))
        // Grey has no saturation, so both values come back as 0.
        assertEquals(Pair(0, 0), ColorUtils.hexToHsv("#808080"))
    }

    @Test
    fun rgbTextIsRoundedClampedAndNeedsAllThreeChannels() {
        // Fractions are rounded and values out of range are clamped: 128.6 becomes 129 (hex 81)
        // and 300 becomes 255 (FF).
        assertEquals("#FF81FF", ColorUtils.extractHexColor("r=255 g=128.6 b=300"))
        // Keys and values may be quoted, and ':' or '=' may separate them; 12, 13 and 7 become 0C,
        // 0D and 07.
        assertEquals("#0C0D07", ColorUtils.extractHexColor("{\"r\": 12, \"g\":\"13\", \"b\"=7}"))
        // Without a b value there is no colour, so the result is null.
        assertNull(ColorUtils.extractHexColor("r=255 g=10"))
        assertNull(ColorUtils.extractHexColor("  "))
        // Spaces are trimmed and the values are rounded: 11.6 becomes 12 and 3.2 becomes 3.
        assertEquals(Pair(12, 3), ColorUtils.parseHueSaturation(" 11.6", "3.2"))
        assertNull(ColorUtils.parseHueSaturation("x", "3"))
    }
}
