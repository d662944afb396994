/*
 * Describes a column of minutes: the range shown, whether numbers are padded to two digits and an
 * optional header.
 */
package app.ui.widgets

data class MinutesRange(
    val range: IntRange = IntRange(0, 59),
    val padZero: Boolean = true,
    val header: String? = null,
) : TextSource {
    override fun getText(): String? = header
}
