/*
 * Converts between hex colour strings, RGB triples and hue/saturation pairs, and holds the string
 * ids for the light script's warmth and colour choices. hexToRgb and hexToHsv both go through
 * parseHexColor, so they accept the same input with or without a leading '#'. extractHexColor
 * works the other way: it pulls r, g and b numbers out of free text and formats them as '#RRGGBB'.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import kotlin.math.roundToInt
import org.cyberix.android.app.smart_home_services.R

object ColorUtils {
    // --- Constants ---

    val WARMTH_TITLES = listOf(
        R.string.script_light_very_warm, R.string.script_light_warm,
        R.string.script_light_soft, R.string.script_light_neutral,
        R.string.script_light_cool, R.string.script_light_cold
    )
    /**
     * Parallel to WARMTH_TITLES, so index i here is the caption for title i, with six entries from
     * very warm to cold. COLOR_CAPTIONS pairs with COLOR_TITLES the same way.
     */
    val WARMTH_CAPTIONS = listOf(
        R.string.script_light_very_warm_caption, R.string.script_light_warm_caption,
        R.string.script_light_soft_caption, R.string.script_light_neutral_caption,
        R.string.script_light_cool_caption, R.string.script_light_cold_caption
    )
    val COLOR_TITLES = listOf(
        R.string.script_light_red, R.string.script_light_green,
        R.string.script_light_blue, R.string.script_light_pink,
        R.string.script_light_yellow
    )
    val COLOR_CAPTIONS = listOf(
        R.string.script_light_red_caption, R.string.script_light_green_caption,
        R.string.script_light_blue_caption, R.string.script_light_pink_caption,
        R.string.script_light_yellow_caption
    )

    /**
     * Matches a lone r, g or b letter, then an optional quote, ':' or '=', another optional quote
     * and an unsigned number. So r=255, "g": 12.5 and "b":"7" all match, and upper-case letters do
     * not.
     */
    val RGB_PATTERN = Regex("""\b([rgb])\b"?\s*[:=]\s*"?(\d+(?:\.\d+)?)""")

    // --- Utility functions ---

    fun parseHexColor(hex: String): Int {
        val cleaned = hex.removePrefix("#")
        // Forces the alpha byte to FF: 'FF8000' gives 0xFFFF8000.
        return cleaned.toInt(16) or 0xFF000000.toInt()
    }

    fun hexToRgb(hex: String): Triple<Int, Int, Int> {
        val color = parseHexColor(hex)
        return Triple(
            (color shr 16) and 0xFF,
            (color shr 8) and 0xFF,
            color and 0xFF
        )
    }

    // Hue and saturation, both scaled to 0..254
    fun hexToHsv(hex: String): Pair<Int, Int> {
        val (r, g, b) = hexToRgb(hex)
        val rf = r / 255f
        val gf = g / 255f
        val bf = b / 255f
        val cmax = maxOf(rf, gf, bf)
        val diff = cmax - minOf(rf, gf, bf)

        val h = when {
            diff == 0f -> 0f
            cmax == rf -> 60 * ((gf - bf) / diff).mod(6f)
            cmax == gf -> 60 * ((bf - rf) / diff + 2)
            else -> 60 * ((rf - gf) / diff + 4)
        }
        val s = if (cmax != 0f) diff / cmax else 0f

        // Both values are scaled by 254 and truncated: '#00FF00' gives h=120 degrees, 120/360*254
        // = 84.67, so the result is (84, 254).
        return Pair((h / 360f * 254).toInt(), (s * 254).toInt())
    }

    fun parseHueSaturation(hue: String?, saturation: String?): Pair<Int, Int>? {
        val h = (hue?.trim()?.toDoubleOrNull() ?: return null).roundToInt()
        val s = (saturation?.trim()?.toDoubleOrNull() ?: return null).roundToInt()
        return Pair(h, s)
    }

    fun extractHexColor(text: String): String? {
        if (text.isBlank()) return null
        val values = RGB_PATTERN.findAll(text).associate { match ->
            val groups = match.groupValues
            // Each value is rounded and clamped to 0..255, and a letter seen twice keeps its last
            // value: 'r=255 g=128.6 b=300' gives '#FF81FF'.
            groups[1] to groups[2].toDouble().roundToInt().coerceIn(0, 255)
        }
        val r = values["r"] ?: return null
        val g = values["g"] ?: return null
        val b = values["b"] ?: return null
        return String.format("#%02X%02X%02X", r, g, b)
    }
}
