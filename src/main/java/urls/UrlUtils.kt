/*
 * Shortens URLs for the log: query and fragment, which may carry tokens, are left out.
 */
package urls

object UrlUtils {
    @JvmStatic
    fun stripUrlSuffix(url: String?): String? = url?.substringBefore('?')?.substringBefore('#')
}
