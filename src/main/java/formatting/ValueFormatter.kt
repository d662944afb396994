/*
 * Shortens a formatted decimal number for captions: zeros at the end of the fraction and a
 * separator left alone are dropped, so "21,50" gives "21,5" and "20.0" gives "20". Text without a
 * fraction is returned as it is.
 */
package formatting

object ValueFormatter {

    @JvmStatic
    fun trimValue(value: String): String {
        val separator = value.indexOfFirst { it == '.' || it == ',' }
        if (separator < 0 || value.substring(separator + 1).any { !it.isDigit() }) return value
        return value.trimEnd('0').trimEnd('.', ',')
    }
}
