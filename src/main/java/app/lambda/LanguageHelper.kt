/*
 * The language the app shows its web pages in: the device language when it is "ru" or "en",
 * otherwise "en" (the same rule MainActivity applies when it sends the language to the server).
 */
package app.lambda

import java.util.Locale

object LanguageHelper {
    @JvmStatic
    fun getSavedLanguage(): String {
        val systemLang = Locale.getDefault().language
        return if (systemLang != "ru" && systemLang != "en") "en" else systemLang
    }
}
