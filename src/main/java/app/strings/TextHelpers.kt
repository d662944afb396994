/*
 * Prefix helpers for code input: the first n characters of a text, or the text without them.
 */
package app.strings

object TextHelpers {
    @JvmStatic
    fun takeChars(n: Int, text: String): String = text.take(n)

    @JvmStatic
    fun dropChars(n: Int, text: String): String = text.drop(n)
}
