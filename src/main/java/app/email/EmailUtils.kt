/*
 * Email input helpers for the sign-in and profile screens: the typed text trimmed, and the
 * platform's email address pattern to check it against.
 */
package app.email

import android.util.Patterns

object EmailUtils {
    @JvmField
    val validator: Regex = Patterns.EMAIL_ADDRESS.toRegex()

    /** The text without surrounding whitespace; null gives an empty string. */
    @JvmStatic
    fun normalize(text: CharSequence?): String = text?.toString()?.trim() ?: ""
}
