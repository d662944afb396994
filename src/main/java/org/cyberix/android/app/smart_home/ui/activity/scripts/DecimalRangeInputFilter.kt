/*
 * Limits an edit field to a signed decimal of bounded length within min and max. filter builds the
 * text the edit would produce. It keeps the edit by returning null only if that text matches
 * pattern and parses to a value in range; otherwise it returns "" to drop the typed characters.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import android.os.Build
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import java.util.regex.Pattern

class DecimalRangeInputFilter(
    digits: Int,
    fractionDigits: Int,
    min: Double,
    max: Double
) : InputFilter {

    private val pattern: Pattern
    private val min: Double
    private val max: Double

    init {
        pattern = if (fractionDigits == 0) {
            // Allows an optional '-' and up to digits digits. The other pattern adds an optional
            // '.' with up to fractionDigits digits, plus empty and lone-'.' alternatives.
            Pattern.compile("-?[0-9]{0," + digits + "}")
        } else {
            Pattern.compile(
                "-?[0-9]{0," + digits + "}+((\\.[0-9]{0," + fractionDigits + "})?)||(\\.)?"
            )
        }
        this.min = min
        this.max = max
    }

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        try {
            // Deletions arrive with an empty source and are always kept, without any range check.
            if (source == null || source.length == 0) {
                return null
            }

            val firstChar = source[0]
            val isSamsung = (Build.MANUFACTURER == "samsung")

            // On Samsung a '.' typed into an empty field is taken as '-' when negative values are allowed
            val result = if (isSamsung && firstChar == '.' && dest.length == 0 && min < 0) {
                "-"
            } else {
                source
            }

            if (result == "-" &&
                min < 0 &&
                pattern.matcher(dest.toString()).matches()
            ) {
                // A '-' is kept only when typed into an empty field; anywhere else it is dropped.
                return if (dest.length == 0) "-" else ""
            }

            val inserted = result.subSequence(start, end).toString()
            val before = dest.subSequence(0, dstart)
            val after = dest.subSequence(dend, dest.length)
            val modified = before.toString() + inserted + after.toString()

            if (pattern.matcher(modified).matches()) {
                val value = modified.toDouble()
                // The bounds may come in either order: min 10 and max -10 accept -10..10. With
                // digits 3, fractionDigits 1 and range 0..100, typing 5 after 12 gives 125, which
                // is rejected.
                val valid = if (max > min) {
                    min <= value && value <= max
                } else {
                    max <= value && value <= min
                }
                if (valid) {
                    return null
                }
            }

            return if (TextUtils.isEmpty(result)) {
                dest.subSequence(dstart, dend)
            } else {
                ""
            }
        } catch (e: Exception) {
            return ""
        }
    }
}
