/*
 * Names for trace sections: the platform takes at most 127 characters, so longer names are cut.
 */
package tracing

object ViewUtils {
    private const val MAX_SECTION_NAME_LENGTH = 127

    @JvmStatic
    fun traceName(name: String): String =
        if (name.length <= MAX_SECTION_NAME_LENGTH) name else name.substring(0, MAX_SECTION_NAME_LENGTH)
}
