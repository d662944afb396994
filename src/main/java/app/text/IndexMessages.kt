/*
 * Builds the texts of index and encoding errors: a value put between two fixed parts.
 */
package app.text

object IndexMessages {
    /** prefix followed by the index, e.g. indexString(3, "") gives "3". */
    @JvmStatic
    fun indexString(index: Int, prefix: String): String = prefix + index

    /** before + index + after, e.g. ("value at ", 2, " is not an ECI") gives "value at 2 is not an ECI". */
    @JvmStatic
    fun surroundIndex(index: Int, before: String, after: String): String = before + index + after

    @JvmStatic
    fun surround(before: String, content: String, after: String): String = before + content + after

    /** A builder already holding before + index + after, for the caller to append to. */
    @JvmStatic
    fun startBuilder(index: Int, before: String, after: String): StringBuilder =
        StringBuilder().append(before).append(index).append(after)
}
