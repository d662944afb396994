/*
 * Static text helpers shared by Java and Kotlin callers: blank, contains and equality checks,
 * trimming, cutting to a length or after a marker, the stem of an infinitive verb, and storing a
 * string in shared preferences.
 */
package app.text

import android.content.SharedPreferences

object StringUtils {
    @JvmStatic
    fun isBlank(text: CharSequence?): Boolean = text == null || text.isBlank()

    @JvmStatic
    fun contains(text: CharSequence, other: CharSequence, ignoreCase: Boolean): Boolean =
        text.contains(other, ignoreCase)

    @JvmStatic
    fun trim(text: CharSequence): CharSequence = text.trim()

    @JvmStatic
    fun matches(first: String?, second: String?, ignoreCase: Boolean): Boolean = first.equals(second, ignoreCase)

    /** The infinitive less its final letter ("-ить" becomes "-ит"), ready for a reflexive suffix. */
    @JvmStatic
    fun verbBase(verb: String): String = verb.dropLast(1)

    @JvmStatic
    fun textAfter(text: String, delimiter: String): String = text.substringAfter(delimiter)

    /** At most maxLength characters of text, from its start. */
    @JvmStatic
    fun truncate(maxLength: Int, text: String): String = text.take(maxLength)

    @JvmStatic
    fun putString(preferences: SharedPreferences, key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }
}
