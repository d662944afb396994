/*
 * Describes a column of hours, validated on construction and expanded into the hours list.
 */
package app.ui.widgets

data class HoursItem(
    val range: IntRange = IntRange(0, 23),
    val padZero: Boolean = true,
    val header: String? = null,
    val allowEndOfDay: Boolean = false,
) : TextSource {

    val hours: List<Int>

    init {
        // Only the endpoints are checked, so an empty range such as 5..4 passes and yields no
        // hours, or only 24.
        if (range.first >= 0 && range.last <= 23) {
            // allowEndOfDay appends 24 after the range, so 20..23 gives [20, 21, 22, 23, 24].
            hours = if (allowEndOfDay) {
                val hour = 24
                if ((range as Any) is Collection<*>) {
                    @Suppress("UNCHECKED_CAST")
                    ((range as Any) as Collection<Int>).plus(hour)
                } else {
                    val result = ArrayList<Int>()
                    result.addAll(range)
                    result.add(hour)
                    result
                }
            } else {
                range.toList()
            }
        } else {
            // Any endpoint outside 0..23 throws IllegalArgumentException naming the range.
            val msg = "Диапазон часов " + range + " выходит за 0..23"
            throw IllegalArgumentException(msg.toString())
        }
    }

    override fun getText(): String? = header

    override fun toString(): String =
        "Hours(range=$range, padZero=$padZero, header=$header, allowEndOfDay=$allowEndOfDay)"
}
